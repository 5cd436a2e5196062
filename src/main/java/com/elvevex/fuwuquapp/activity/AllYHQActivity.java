/*
 * Shows the coupons handed in by the starting activity under the "list" extra, in the upper
 * RecyclerView through OrderYouHuiQuanYesAdapter. The lower RecyclerView uses
 * OrderYouHuiQuanAdapter over datasNo, which starts empty and gets nothing added in this class.
 * The back control just finishes the activity.
 */
package com.elvevex.fuwuquapp.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.OrderYouHuiQuanAdapter;
import com.elvevex.fuwuquapp.adapter.OrderYouHuiQuanYesAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.OrderCouponBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class AllYHQActivity extends BaseActivity {
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.recyclerView_yes)
    private RecyclerView recyclerView_yes;
    @ViewInject(R.id.recyclerView_no)
    private RecyclerView recyclerView_no;
    @ViewInject(R.id.tv_empty)
    private TextView tv_empty;

    private OrderYouHuiQuanYesAdapter mAdapter_yes;
    private OrderYouHuiQuanAdapter mAdapter_no;
    private List<OrderCouponBean> datasYes = new ArrayList<>();
    private List<OrderCouponBean> datasNo = new ArrayList<>();
    private Api retrofit;
    String totalmoney = "";
    private ArrayList<OrderCouponBean> allYHCLists = new ArrayList<>();
    @Override
    public void initView() {

    }

    @Override
    public void init() {
        retrofit = new RetrofitManager().createReq(Api.class);
        // This replaces the empty default list with the intent's list. If the extra is absent the
        // call returns null, and that null goes to the adapter.
        allYHCLists = getIntent().getParcelableArrayListExtra("list");
        // Each RecyclerView gets its own LinearLayoutManager, because a layout manager can be
        // attached to only one RecyclerView at a time.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView_yes.setLayoutManager(mLinearLayoutManager);
        mAdapter_yes = new OrderYouHuiQuanYesAdapter(allYHCLists, this,"");
        recyclerView_yes.setAdapter(mAdapter_yes);
        LinearLayoutManager mLinearLayoutManager1 = new LinearLayoutManager(this);
        recyclerView_no.setLayoutManager(mLinearLayoutManager1);
        mAdapter_no = new OrderYouHuiQuanAdapter(datasNo, this);
        recyclerView_no.setAdapter(mAdapter_no);
    }

    @Override
    public void initData() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_youhuiquan_choose;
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
}
