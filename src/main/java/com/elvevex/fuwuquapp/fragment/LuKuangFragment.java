/*
 * Shows a fixed web page in a WebView with a progress bar and keeps link navigation inside that
 * view. The xUtils annotations declare the layout and bind the two views. init starts the load and
 * then installs the clients and settings. The view client shows the bar when a page starts and
 * hides it when the page finishes, while the chrome client feeds load progress into it and
 * confirms JavaScript alerts at once. The WebView is destroyed and dropped when the fragment's
 * view goes away.
 */
package com.elvevex.fuwuquapp.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_lukuang)
public class LuKuangFragment extends BaseFragment {
    @ViewInject(R.id.webview)
    private WebView webView;

    @ViewInject(R.id.progressbar)
    private ProgressBar progressBar;

    @Override
    public void init() {
        super.init();
        webView.loadUrl("https://roadinfo.example/#/");
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();
        // Fixed at 100 percent so the system font-size setting does not scale the page text.
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Loads from the network each time instead of using cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //支持缩放
        webSettings.setSupportZoom(true);
        //是否使用内置缩放机制
        webSettings.setBuiltInZoomControls(true);
        // 隐藏原生的缩放控件
        webSettings.setDisplayZoomControls(false);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //设置在webView点击打开的新链接在当前webView打开，不跳转到新的浏览器中
            view.loadUrl(url);
            // Returning true after loading the URL here tells the WebView the app has handled it,
            // so the system does not also hand it elsewhere.
            return true;
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirming at once closes the alert without any dialog, and returning true marks it
            // handled, so page scripts go on running.
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100 and is written straight into the bar.
            progressBar.setProgress(newProgress);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyWebView();
    }

    /**
     * Nulled after destroy so a second call does nothing.
     */
    private void destroyWebView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
