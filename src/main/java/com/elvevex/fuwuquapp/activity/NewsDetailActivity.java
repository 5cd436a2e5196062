/*
 * Shows one news article, fetched by the id passed in the intent extra "newId". The article's
 * title, source, time and HTML body are built into a single page for a WebView, and its praise and
 * read counts appear beside it. Tapping the like area flips the local like state at once and sends
 * that state to the server; the flip is undone when the reply is null, its code is not "1", or the
 * request fails. Both requests run on the IO scheduler and report on the main thread. The
 * isDestory flag, set in onDestroy, makes late callbacks return before they touch views.
 */
package com.elvevex.fuwuquapp.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.server.CommonBean;
import com.elvevex.fuwuquapp.utils.CommonUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.xutils.view.annotation.ViewInject;

public class NewsDetailActivity extends BaseActivity {

    @ViewInject(R.id.webview)
    private WebView webView;

    @ViewInject(R.id.tv_see)
    private TextView tv_see;
    @ViewInject(R.id.tv_zan)
    private TextView tv_zan;


    @ViewInject(R.id.iv_zan)
    private ImageView iv_zan;
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.ll_zan)
    private LinearLayout ll_zan;

    /**
     * Article id from the launching intent, sent with both the detail request and the like
     * request.
     */
    private String newId;
    private Api retrofit;

    /**
     * Set in onDestroy, where the WebView is destroyed and nulled, so callbacks that arrive
     * afterwards must return before touching views.
     */
    private boolean isDestory = false;

    /**
     * Local like state: flipped before each like request and flipped back whenever that request
     * does not succeed.
     */
    private boolean isZan = false;
    /**
     * Value sent as the like action: "yes" when liking, "cancel" when withdrawing, empty until the
     * first tap.
     */
    private String dianzan = "";

    @Override
    public int initLayout() {
        return R.layout.activity_detail_news;
    }

    @Override
    public void init() {

        // One service instance is shared by getData and getZan, so it has to exist before initData
        // triggers the first request.
        retrofit = new RetrofitManager().createReq(Api.class);
        newId = getIntent().getStringExtra("newId");
    }

    @Override
    public void initView() {

    }
    /**
     * Wraps the article in a full page whose style caps images at 100% width with auto height, so
     * large images shrink to the view width and keep their aspect ratio; title is centred, then
     * source, time and the raw body follow.
     */
    private String getHtmlData(String bodyHTML, String title, String time, String source) {
        String head = "<head>" +
                "<style>img{max-width: 100%; width:auto; height: auto;}</style>" +
                "</head>";


        return "<html>" + head + "<body>" + "<h4 style='text-align:center;margin-top:20px;'>" + title + "</h4>" + "<p style='text-align:left '>" + source +"</h4>"  + "<p style='text-align:left '>" + time + "</p>" + bodyHTML + "</body></html>";
    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );

        ll_zan.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Optimistic toggle: from false, a tap sets isZan true and sends "yes"; a
                        // second tap sets it false and sends "cancel".
                        isZan = !isZan;
                        if (isZan){
                            dianzan = "yes";
                        }else{
                            dianzan = "cancel";
                        }
                        getZan();
                    }
                }
        );
    }

    private void getZan(){
        showProgressDialog();
        retrofit.getZan(dianzan,CommonUtils.getUUID(),newId,"1","1").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommonBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(CommonBean my) {
                dismissProgressDialog();
                // A null reply counts as a failure, so the toggle is undone to keep isZan matching
                // the server.
                if(my == null){
                    isZan = !isZan;
                    Toast.makeText(NewsDetailActivity.this,"获取数据失败",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isDestory) return;
                // Example: liking returns code "1" with praiseNum 5, so the label reads "赞 5" and
                // the icon becomes selected; any other code only reverts isZan and leaves the
                // label and icon as they were.
                if (TextUtils.equals(my.getCode(), "1")) {
                    tv_zan.setText("赞 " + my.praiseNum);
                    if (isZan){
                        iv_zan.setSelected(true);
                    }else{
                        iv_zan.setSelected(false);
                    }

                } else {
                    isZan = !isZan;
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isDestory) return;
                dismissProgressDialog();
                isZan = !isZan;
                // Timeouts are told apart from other errors only by the exception's text, so each
                // gets its own message.
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(NewsDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NewsDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
    @Override
    public void initData() {
        getData();
    }

    private void getData(){
        showProgressDialog();
        Log.i("demo",CommonUtils.getUUID());
        retrofit.getNewsDetail(newId,CommonUtils.getUUID()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommonBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(CommonBean my) {
                dismissProgressDialog();
                if(my == null){
                    Toast.makeText(NewsDetailActivity.this,"获取数据失败",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isDestory) return;
                // A reply without a news object leaves the page empty and shows no message.
                if (my.getNews() != null){
                    String content = my.getNews().newContent;



                    // The article's authorId is what fills the source line of the generated page.
                    webView.loadDataWithBaseURL(null,getHtmlData(content,my.getNews().title,my.getNews().createTime,my.getNews().authorId),"text/html","utf-8",null);

                    tv_zan.setText("赞 "+my.getNews().praiseCount);
                    tv_see.setText("阅读数 " + my.getNews().scanCount);

                }
            }

            @Override
            public void onError(Throwable e) {
                if (isDestory) return;
                dismissProgressDialog();
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(NewsDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NewsDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before super.onDestroy(); the flag then stops pending callbacks
        // from reaching the nulled field.
        destroyWebView();
        isDestory = true;
        super.onDestroy();
    }
    private void destroyWebView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
