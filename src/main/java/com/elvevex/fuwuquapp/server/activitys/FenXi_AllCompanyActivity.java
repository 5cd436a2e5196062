/*
 * Hosts one web page, loaded from the relative path passed in the "url" extra on top of
 * AppConfig.BASE_URL(), with the title taken from the "title" extra. init wires the same pair of
 * clients and settings as FenXiActivity. webViewClient keeps same-origin links inside the view and
 * hands all others to an external ACTION_VIEW activity. webChromeClient updates the progress bar.
 * Both the back arrow and the hardware Back key step through the WebView history before finishing.
 */
package com.elvevex.fuwuquapp.server.activitys;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

public class FenXi_AllCompanyActivity extends BaseActivity {
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.webview)
    private WebView webView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * Looked up in init, not injected; it has to be set before the clients are attached because
     * their page and progress callbacks use it directly.
     */
    private ProgressBar progressBar;

    @Override
    public void init() {
        // An absent extra comes back as null and is appended to the base URL as the text "null".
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
        // Exposes this activity to page script under the name androidhtml; only methods marked
        // @JavascriptInterface are reachable through it.
        webView.addJavascriptInterface(this, "androidhtml");

        // 启用DOM存储
        settings.setDomStorageEnabled(true);

        // Every load goes to the network instead of the HTTP cache, so reopening the page always
        // fetches fresh data.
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
            // Links with the base URL's scheme, host and port stay in this view. Others open in an
            // external app, and a missing handler is only logged. Returning true in all paths
            // stops the WebView from navigating by itself.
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
     * Scheme and host are compared ignoring case, the port exactly. An omitted port is -1, so the
     * same host with an explicit default port (443 for https) counts as a different origin. A null
     * url, or a base URL without a scheme or host, gives false.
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
            // The alert is confirmed without showing anything, so page script continues right
            // away.
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The value runs from 0 to 100, matching a ProgressBar's default maximum.
            progressBar.setProgress(newProgress);
        }
    };

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }


    @Override
    public void initEvent() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks back through the page history and finishes the activity only when nothing
                // is left to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();//返回上个页面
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is consumed, and only while history exists; everything else falls through to
        // the default key handling.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed after super.onDestroy; the field is then nulled so the view is no longer
        // referenced.
        webView.destroy();
        webView = null;
    }
}
