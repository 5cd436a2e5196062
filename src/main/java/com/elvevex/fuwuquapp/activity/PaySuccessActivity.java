/*
 * Payment-complete screen that shows the paid total taken from the launching extras. Tapping the
 * tv_yanhuoma text passes the same total and GoodsBean list on to RestaurantOrderDetailActivity
 * and closes this screen. The back area simply finishes it.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener{

    private  String totalmoney;
    /**
     * Starts as an empty list but is replaced by whatever the extras hold under "sparse", then
     * forwarded unchanged.
     */
    private  ArrayList<GoodsBean> sparse = new ArrayList<>();

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;

    @ViewInject(R.id.tv_total_money)
    private TextView tv_total_money;
    @ViewInject(R.id.tv_yanhuoma)
    private TextView tv_yanhuoma;

    @Override
    public int initLayout() {
        return R.layout.activity_paysuccess;
    }

    @Override
    public void init() {
        Bundle bundle = getIntent().getExtras();
        sparse = bundle.getParcelableArrayList("sparse");
        totalmoney = bundle.getString("totalmoney");

        // Example: totalmoney "12.5" shows "￥12.5"; a null or empty value shows the currency sign
        // alone.
        tv_total_money.setText(TextUtils.isEmpty(totalmoney)?"￥":"￥"+totalmoney);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        tv_yanhuoma.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_yanhuoma:
                Intent intent = new Intent(PaySuccessActivity.this, RestaurantOrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("totalmoney",totalmoney);
                bundle.putParcelableArrayList("sparse", sparse);
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing after starting the detail screen means pressing back there skips this
                // payment screen.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {

    }
}
