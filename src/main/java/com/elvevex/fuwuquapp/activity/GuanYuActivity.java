package com.elvevex.fuwuquapp.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.utils.MMKVUtils;

import org.xutils.view.annotation.ViewInject;

public class GuanYuActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.ll_xieyi)
    private LinearLayout ll_xieyi;
    @ViewInject(R.id.ll_xieyi_yinsi)
    private LinearLayout ll_xieyi_yinsi;
    @ViewInject(R.id.ll_feedback)
    private LinearLayout ll_feedback;

    @ViewInject(R.id.et_gs)
    private EditText et_gs;
    @ViewInject(R.id.tv_yes)
    private TextView tv_yes;
    @ViewInject(R.id.tv_banquan)
    private TextView tv_banquan;

    @Override
    public int initLayout() {
        return R.layout.activity_guanyu;
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        ll_feedback.setOnClickListener(this);
        ll_xieyi.setOnClickListener(this);
        ll_xieyi_yinsi.setOnClickListener(this);
        tv_yes.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes by view id; each id here is one registered in initEvent.
        switch (v.getId()){
            case R.id.ll_back:
                GuanYuActivity.this.finish();
                break;
            case R.id.ll_xieyi:
                Intent intent = new Intent(GuanYuActivity.this , YongHuXieYiActivity.class).putExtra("tag" , 1);
                startActivity(intent);
                break;

            case R.id.ll_feedback://反馈信息
                // An empty or missing userId counts as logged out, and the screen sends the user
                // to log in instead of to feedback.
                if(TextUtils.isEmpty(MMKVUtils.decodeString("userId"))){
                    startActivityForResult(new Intent(GuanYuActivity.this, LoginActivity.class), 1000);
                    return;
                }
                startActivity(FeedBackActivity.class);
                break;
            case R.id.ll_xieyi_yinsi:
                Intent intent1 = new Intent(GuanYuActivity.this , YongHuXieYiActivity.class).putExtra("tag" , 2);
                startActivity(intent1);
                break;
            case R.id.tv_yes:
                // Both the input and its button are hidden, so the text can be confirmed only once
                // while this screen is open.
                et_gs.setVisibility(View.GONE);
                tv_yes.setVisibility(View.GONE);
                String gs = et_gs.getText().toString().trim();
                tv_banquan.setText("版权所有："+gs);
                break;
        }
    }
}
