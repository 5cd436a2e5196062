/*
 * Shows a result layout whose only wired control is the back row, which finishes the activity and
 * returns to the screen that opened it.
 */
package com.elvevex.fuwuquapp.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseActivity;

import org.xutils.view.annotation.ViewInject;

public class WeiZhangChaXunDetailActivity extends BaseActivity {

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;

    @Override
    public int initLayout() {
        // This screen displays only this layout; no code here loads anything into it.
        return R.layout.activity_weizhangdetail;
    }

    @Override
    public void initView() {

    }

    @Override
    public void init() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
