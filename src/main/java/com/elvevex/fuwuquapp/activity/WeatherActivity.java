package com.elvevex.fuwuquapp.activity;

/**
 * Weather page. The "url" extra is the full address of the weather web page (ShouYeFragment passes
 * the weather widget page) and is loaded as it is; "title" is the header text.
 */
public class WeatherActivity extends WebViewActivity {
}
