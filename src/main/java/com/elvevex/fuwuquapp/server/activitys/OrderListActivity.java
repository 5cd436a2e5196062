/*
 * Lists one merchant's orders in four tabs backed by a ViewPager. init reads merchantId from the
 * launching intent and gives it to each of the four order fragments. The adapter pairs those
 * fragments with m_subTitles by position, and the TabLayout builds its tabs from the pager. The
 * search button passes the same merchantId on to the order search screen.
 */
package com.elvevex.fuwuquapp.server.activitys;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.server.adapters.SubFragmentsAdapter;
import com.elvevex.fuwuquapp.server.fragments.MyOrderFragment1;
import com.elvevex.fuwuquapp.server.fragments.MyOrderFragment2;
import com.elvevex.fuwuquapp.server.fragments.MyOrderFragment3;
import com.elvevex.fuwuquapp.server.fragments.MyOrderFragment4;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class OrderListActivity extends BaseActivity {

    @ViewInject(R.id.tablayout)
    private TabLayout tablayout;

    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;

    @ViewInject(R.id.rl_search)
    private RelativeLayout rl_search;

    /**
     * Fragments and m_subTitles are matched by index, so both must keep the same length and order;
     * a new tab needs an entry in each.
     */
    private ArrayList<Fragment> m_subFragments = new ArrayList<>();
    private String[] m_subTitles = {"全部", "待处理", "已处理", "退款"};
    private String merchantId = "";

    @Override
    public void init() {
        // getStringExtra returns null when the extra is missing, and that null then reaches every
        // fragment and the search screen.
        merchantId = getIntent().getStringExtra("merchantId");
        m_subFragments.add(new MyOrderFragment1(merchantId));
        m_subFragments.add(new MyOrderFragment2(merchantId));
        m_subFragments.add(new MyOrderFragment3(merchantId));
        m_subFragments.add(new MyOrderFragment4(merchantId));
        SubFragmentsAdapter adapter = new SubFragmentsAdapter(getSupportFragmentManager());
        // The adapter receives both lists here, before it is attached to the pager.
        adapter.SetSubFragments(m_subFragments, m_subTitles);
        viewpager.setAdapter(adapter);
        // This must follow setAdapter, because the TabLayout creates its tabs from the adapter's
        // pages and titles.
        tablayout.setupWithViewPager(viewpager);
        int tag = getIntent().getIntExtra("tag", 4);
    }

    @Override
    public void initView() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_myorder;
    }

    @Override
    public void initEvent() {
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen gets the same merchant id that the four tabs were built with.
                Intent intent = new Intent(OrderListActivity.this, Service_OrderSearchActivity.class);
                intent.putExtra("merchantId", merchantId);
                startActivity(intent);
            }
        });
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
    }
}
