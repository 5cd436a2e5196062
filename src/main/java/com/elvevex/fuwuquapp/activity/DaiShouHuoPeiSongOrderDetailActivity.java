/*
 * Shows an order-detail screen with a vertical goods list and a copy button for the displayed
 * order code. Back and copy clicks go through one onClick that switches on the view id. initData
 * and initView are empty, so no text view is filled by this class.
 */
package com.elvevex.fuwuquapp.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.RestaurantOrderDetailAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
import com.elvevex.fuwuquapp.utils.CommonUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class DaiShouHuoPeiSongOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.recycler_view)
    private RecyclerView mRecyclerview;
    @ViewInject(R.id.tv_order_code)
    private TextView tv_order_code;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.tv_total_money)
    private TextView tv_total_money;
    @ViewInject(R.id.tv_copy)
    private TextView tv_copy;


    private RestaurantOrderDetailAdapter mAdapter;
    private ArrayList<GoodsBean> sparse = new ArrayList<>();


    private String totalmoney;


    @Override
    public void init() {
        // A fixed size tells the RecyclerView that content changes will not resize it. With nested
        // scrolling off, it does not pass scroll events to a scrolling parent.
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(manager);
        mRecyclerview.setAdapter(mAdapter);
    }

    @Override
    public void initEvent() {
        img_back.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back image and the copy text are registered in initEvent, so these two ids are
        // the only cases reached.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_copy:
                // The displayed order code is trimmed before copying, and the success toast
                // appears once CommonUtils.copy returns.
                CommonUtils.copy(tv_order_code.getText().toString().trim(), this);
                Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_orderdetail_daishouhuo_peisong;
    }
}
