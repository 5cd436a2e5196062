/*
 * Hosts a single web page inside a WebView: init reads a relative path and a title from the
 * launching Intent, loads the path on top of AppConfig.BASE_URL() and attaches the two clients and
 * the settings. webViewClient keeps links with the same scheme, host and port as the base URL
 * (checked by isAppUrl) inside the view and sends every other link to an external ACTION_VIEW
 * handler. webChromeClient drives the progress bar. Page script can call webHtmlClick through the
 * "androidhtml" bridge to open OrderListActivity. The on-screen back arrow and the hardware Back
 * key both step back through the WebView history before closing the activity.
 */
package com.elvevex.fuwuquapp.server.activitys;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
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

public class FenXiActivity extends BaseActivity {
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.webview)
    private WebView webView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * Found with findViewById in init, not injected; it is assigned before the clients are
     * attached because onPageStarted, onPageFinished and onProgressChanged use it without a null
     * check.
     */
    private ProgressBar progressBar;

    @Override
    public void init() {
        // getStringExtra returns null when the extra is absent, and string concatenation then
        // appends the literal text "null" to the base URL.
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        tv_title.setText(title);
        progressBar = findViewById(R.id.progressbar);
        webView.loadUrl(AppConfig.BASE_URL() + url);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        WebSettings settings = webView.getSettings();
        settings.setTextZoom(100);//设置字体不跟随系统变化
        settings.setJavaScriptEnabled(true);
        // Makes every @JavascriptInterface method of this activity callable from page script as
        // window.androidhtml, which here means webHtmlClick.
        webView.addJavascriptInterface(this, "androidhtml");

        // 启用DOM存储
        settings.setDomStorageEnabled(true);

        // 不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 支持放大
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        //重写这个方法实现跳转
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Same-origin links are loaded into this WebView. Any other link goes to whatever app
            // handles ACTION_VIEW, and if none does, the exception is only logged and nothing
            // opens. Every branch returns true, so the WebView never navigates on its own.
            if (isAppUrl(url)) {
                view.loadUrl(url);
                return true;
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Matches scheme and host case-insensitively and the port exactly. Uri.getPort returns -1 when
     * no port is written, so a link that spells out the default port (443 for https) does not
     * match a base URL without one: -1 differs from 443. A null url or a base URL with no scheme
     * or host gives false.
     */
    private boolean isAppUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri base = Uri.parse(AppConfig.BASE_URL());
        Uri target = Uri.parse(url);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alerts are confirmed at once and no dialog is shown, so page script blocked on
            // alert() resumes immediately.
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // WebView reports 0 to 100, which fits a ProgressBar that keeps its default maximum of
            // 100.
            progressBar.setProgress(newProgress);
        }
    };

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    /**
     * Called from page script as androidhtml.webHtmlClick(value) on a WebView background thread,
     * not the main thread. The string is passed on unchanged as the merchantId extra.
     */
    @JavascriptInterface
    public void webHtmlClick(String params) {
        Intent intent = new Intent(this, OrderListActivity.class);
        intent.putExtra("merchantId",params);
        startActivity(intent);
    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow walks the WebView history first and closes the activity only when
                // there is no earlier page.
                if (webView.canGoBack()) {
                    webView.goBack();//返回上个页面
                    return;
                }else{
                    finish();
                }
            }
        });
    }

    @Override
    public int initLayout() {
        return R.layout.activity_zonglan;
    }

    /**
     * 如果不做任何处理，点击系统"Back"键整个Activity会被销毁
     * 即使 App_Html 上有可以返回的页面也会这样直接销毁整个 Activity
     * 所以需要截取 Back 键事件来控制 App_Html 返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is intercepted, and only while the WebView has history; every other key, and
        // Back on the first page, goes to the default handling.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy, and the field is then cleared so the
        // destroyed view is no longer referenced.
        webView.destroy();
        webView = null;
    }
}
