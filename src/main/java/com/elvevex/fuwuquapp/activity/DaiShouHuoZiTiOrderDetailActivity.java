/*
 * Shows an order detail screen with a transparent status bar, a vertical item list, a back button
 * and a copy button. The BaseActivity hooks set up the status bar and list in init and attach the
 * click handlers in initEvent; initView and initData do nothing here. The back button finishes the
 * screen. The copy button puts the order code shown on screen onto the clipboard through
 * CommonUtils.copy and confirms it with a toast.
 */
package com.elvevex.fuwuquapp.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.RestaurantOrderDetailAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
import com.elvevex.fuwuquapp.utils.CommonUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

/**
 *
 *@function  待收货 自提 订单详情
 *
 */
public class DaiShouHuoZiTiOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.recycler_view)
    private RecyclerView mRecyclerview;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.tv_total_money)
    private TextView tv_total_money;
    @ViewInject(R.id.tv_order_code)
    private TextView tv_order_code;
    @ViewInject(R.id.tv_copy)
    private TextView tv_copy;
    private RestaurantOrderDetailAdapter mAdapter;
    private String totalmoney;
    private ArrayList<GoodsBean> sparse = new ArrayList<>();
    @Override
    public void initView() {

    }

    @Override
    public void init() {

        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.tran).init();
        // A fixed size lets RecyclerView skip re-measuring itself when items change, and turning
        // off nested scrolling keeps the list from handling its own nested scroll gestures.
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        mRecyclerview.setAdapter(mAdapter);
    }

    @Override
    public void initEvent() {
        img_back.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_copy:
                //复制订单
                CommonUtils.copy(tv_order_code.getText().toString().trim(), this);
                // The toast appears right after the copy call, whatever CommonUtils.copy did.
                Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public int initLayout() {
        return R.layout.activity_orderdetail_daishouhuo_ziti;
    }
}
