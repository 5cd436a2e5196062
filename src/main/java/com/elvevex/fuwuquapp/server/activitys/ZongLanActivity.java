/*
 * Shows a server page inside a WebView, loading the base address joined with a relative path from
 * the launching intent, under a title that also comes from the intent. init looks up the progress
 * bar, loads the page and attaches both clients. The view client keeps link navigation inside the
 * WebView and shows the progress bar from page start until page finish, while the chrome client
 * feeds load progress into it. The on-screen back control and the hardware back key both step back
 * through WebView history before the activity is left.
 */
package com.elvevex.fuwuquapp.server.activitys;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.http.AppConfig;

import org.xutils.view.annotation.ViewInject;

public class ZongLanActivity extends BaseActivity {

    @ViewInject(R.id.webview)
    private WebView webView;
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * Looked up by hand in init rather than injected, so it stays null until init runs; both
     * clients below call into it.
     */
    private ProgressBar progressBar;// 进度条

    @Override
    public int initLayout() {
        return R.layout.activity_zonglan;
    }

    @Override
    public void init() {
        String url=getIntent().getStringExtra("url");
        String title=getIntent().getStringExtra("title");
        tv_title.setText(title);
        // Found before loadUrl, since onPageStarted and onProgressChanged use the bar once loading
        // begins.
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // The "url" extra is appended to AppConfig.BASE_URL() with no separator added, so it must
        // already be in the form the base expects.
        webView.loadUrl(AppConfig.BASE_URL()+url);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();
        // A zoom of 100 keeps page text at its own size whatever the system font setting is.
        webSettings.setTextZoom(100);//解决webview字体大小与系统字体设置无关的问题
        webSettings.setJavaScriptEnabled(true);
        //适当的缓存
        webSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE sends every load to the network, while DOM storage still lets the page
        // keep its own script data.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //缩放操作
        webSettings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onKeyDown: go back in page history first, and finish only when
                // there is no earlier page.
                if (webView.canGoBack()) {
                    webView.goBack();// 返回前一个页面
                } else {
                    finish();
                }
            }
        });
    }

    /** 设置回退
     * 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed, and only while history exists; every other key, and back
        // on the first page, goes to the default handling.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //设置在webView中点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
            view.loadUrl(url);
            // Loading the URL into the same view and returning true keeps each clicked link in
            // this WebView instead of handing it to an outside browser.
            return true;
        }

        // 页面开始加载
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // 页面加载完成
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Confirming at once and returning true means no alert dialog appears and the page
            // script carries on immediately.
            result.confirm();
            return true;}

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        //进度变化
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100 and is passed straight to the bar.
            progressBar.setProgress(newProgress);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Destroying the WebView after super releases its resources, and clearing the field drops
        // the activity's reference to it.
        webView.destroy();
        webView=null;
    }
}
