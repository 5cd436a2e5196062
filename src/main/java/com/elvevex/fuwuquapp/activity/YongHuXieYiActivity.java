/*
 * Displays one of two bundled HTML pages in a WebView, chosen by the int extra "tag": 1 loads the
 * user agreement page and 2 the privacy policy page, and the title follows the choice.
 */
package com.elvevex.fuwuquapp.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseActivity;

import org.xutils.view.annotation.ViewInject;

public class YongHuXieYiActivity extends BaseActivity {
    @ViewInject(R.id.webview)
    private WebView webView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;

    @Override
    public void init() {
        int type = getIntent().getIntExtra("tag", 0);
        // Any other tag, including the default 0 when the extra is missing, leaves both the title
        // and the WebView empty.
        if (type == 1) {
            tv_title.setText("用户协议");
            webView.loadUrl("file:///android_asset/web/userXieYi.html");
        } else if (type == 2) {
            tv_title.setText("隐私政策");
            webView.loadUrl("file:///android_asset/web/yinsiXieYi.html");
        }
    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_xieyi;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed and the field cleared, so its resources are released along with
        // the activity.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
