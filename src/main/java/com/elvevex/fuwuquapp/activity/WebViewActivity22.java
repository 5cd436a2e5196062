package com.elvevex.fuwuquapp.activity;

import android.net.Uri;

import com.elvevex.fuwuquapp.http.AppConfig;

/**
 * Express tracking ("快递查询"). The "code" extra is the express number of a shipped order; it is
 * passed to the backend's tracking page as the "code" query parameter. "title" is the header text.
 */
public class WebViewActivity22 extends WebViewActivity {

    @Override
    protected String pageUrl() {
        String code = getIntent().getStringExtra("code");
        // An empty number (details not loaded yet) still opens the page, with "code=".
        return AppConfig.BASE_URL() + "frontPage/app_html/html/kuaidi.html?code=" + Uri.encode(code == null ? "" : code);
    }
}
