package com.elvevex.fuwuquapp.activity;

import com.elvevex.fuwuquapp.http.AppConfig;

/**
 * Customer service ("客服中心"): the backend's customer-service page, like the other membership pages
 * of the Me tab. A "tel:" link on the page opens the dialer with the number filled in.
 */
public class KeFuActivity extends WebViewActivity {

    @Override
    protected String pageTitle() {
        return "客服中心";
    }

    @Override
    protected String pageUrl() {
        return AppConfig.BASE_URL() + "frontPage/app_html/html/kefu.html";
    }
}
