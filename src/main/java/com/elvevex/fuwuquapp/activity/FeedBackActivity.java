/*
 * Collects one feedback submission: the user picks a problem category from a popup, types a
 * description, and sends both through the Api's getFeedBack call. Tapping the category row refills
 * dataPop with four labels, and the chosen label is mapped to a code "1" to "4" stored in type.
 * submit() sends nothing until both type and the trimmed text are non-empty. The request runs on
 * an IO thread and its result is handled on the main thread, while the isDestory flag set in
 * onDestroy stops late callbacks from acting on a closed screen.
 */
package com.elvevex.fuwuquapp.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.interfaces.PopListCallBack;
import com.elvevex.fuwuquapp.server.CommonBean;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.PopuWindowUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class FeedBackActivity extends BaseActivity {

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.ll_type)
    private LinearLayout ll_type;
    @ViewInject(R.id.tv_type)
    private TextView tv_type;


    @ViewInject(R.id.et_feed)
    private EditText et_feed;

    @ViewInject(R.id.submit)
    private TextView submit;

    /**
     * Popup items for the category picker; the list is rebuilt on every tap of the category row.
     */
    private List<String> dataPop = new ArrayList<>();

    private Api retrofit;
    /**
     * Category code sent to the server; it stays empty until a label is picked, and while empty
     * submit() refuses to send.
     */
    private String type="";

    @Override
    public void init() {
        // submit() calls through this instance, so it must exist before the submit button can be
        // used.
        retrofit = new RetrofitManager().createReq(Api.class);

    }

    @Override
    public void initData() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first keeps repeated taps from piling up entries; without it a second
                // tap would show eight items, four of them duplicates.
                dataPop.clear();
                dataPop.add("功能使用不正常");
                dataPop.add("订单问题");
                dataPop.add("账号问题");
                dataPop.add("其他问题");

                PopuWindowUtils.showPopuNew(FeedBackActivity.this, "类型", dataPop, new PopListCallBack() {
                    @Override
                    public void callBack(String item) {
                       tv_type.setText(item);
                        PopuWindowUtils.dismissPop();
                        // Labels are matched by exact text against the strings added above; a
                        // label that matched none of them would leave type at its previous value.
                        if (TextUtils.equals(item,"功能使用不正常")){
                            //1:功能使用不正常；2：订单问题；3：账号问题；4：其他问题
                            type="1";
                        }else if (TextUtils.equals(item,"订单问题")){
                            type="2";
                        }else if(TextUtils.equals(item,"账号问题")){
                            type="3";
                        }else if(TextUtils.equals(item,"其他问题")){
                            type="4";
                        }
                    }
                });

            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }



    /**
     * Set in onDestroy and checked by the request callbacks so they skip toasts and finish() on a
     * closed screen.
     */
    private boolean isDestory=false;
    private void submit() {
        // Type is checked before content, so with both missing only the category prompt is shown.
        String content = et_feed.getText().toString().trim();
        if (TextUtils.isEmpty(type)){
            showToast("请选择问题类型");
            return;
        }
        if (TextUtils.isEmpty(content)){
            showToast("请填写问题描述");
            return;
        }
        // The dialog is dismissed again in onNext and onError.
        showProgressDialog();
        // The user id is read from MMKV storage. subscribeOn moves the request to an IO thread,
        // and observeOn delivers results on the main thread, where toasts and finish() are run.
        retrofit.getFeedBack(MMKVUtils.decodeString("userId"),type,content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonBean bean) {
                        dismissProgressDialog();
                        if (bean==null){
                            Toast.makeText(FeedBackActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory){
                            return;
                        }
                        // The server's result text is shown whether or not the call succeeded.
                        // Only a success value of exactly "true" closes the screen;
                        // TextUtils.equals is case-sensitive, so "TRUE" keeps the user here.
                        Toast.makeText(FeedBackActivity.this, bean.getResult(), Toast.LENGTH_SHORT).show();
                        if (TextUtils.equals(bean.getSuccess(),"true")){
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory){
                            return;
                        }

                        dismissProgressDialog();
                        // A timeout is recognised by text: a Throwable's toString starts with its
                        // class name, so a java.net.SocketTimeoutException matches and gets the
                        // timeout message. Any other error gets the generic message.
                        if (e.toString().contains("SocketTimeoutException")){
                            Toast.makeText(FeedBackActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(FeedBackActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory=true;
    }
}
