/*
 * Shows the user's orders as four swipeable tabs, each backed by its own fragment, and opens on
 * the tab chosen by the "tag" intent extra. The fragment list and the title array are handed
 * together to SubFragmentsAdapter, and TabLayout takes its tabs from the ViewPager. Both the
 * header back button and the system back key finish this screen and start MainActivity.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.SubFragmentsAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.fragment.Order_DaiChuLiFragment;
import com.elvevex.fuwuquapp.fragment.Order_DaiZhiFuFragment;
import com.elvevex.fuwuquapp.fragment.Order_YiChuLiFragment;
import com.elvevex.fuwuquapp.fragment.Order_YiTuiKuanFragment;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class MyOrderActivity extends BaseActivity {
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;//顶部标题
    @ViewInject(R.id.tablayout)
    private TabLayout tablayout;// This class is responsible for displaying tabs and switching between them
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;

    /**
     * Order matters: fragment i is shown under m_subTitles[i], and the tag mapping in init selects
     * tabs by these indices.
     */
    private ArrayList<Fragment> m_subFragments = new ArrayList<>();// SubFragments
    private String[] m_subTitles =
            {
                    "待付款", "待处理", "已处理", "退款"
            };

    @Override
    public void init() {
        tv_title.setText("我的订单");

        // 初始化Fragments
        m_subFragments.add(new Order_DaiZhiFuFragment());
        m_subFragments.add(new Order_DaiChuLiFragment());
        m_subFragments.add(new Order_YiChuLiFragment());
        m_subFragments.add(new Order_YiTuiKuanFragment());
        // ViewPager绘制
        SubFragmentsAdapter subFragmentAdapter = new SubFragmentsAdapter(getSupportFragmentManager());
        subFragmentAdapter.SetSubFragments(m_subFragments, m_subTitles);
        viewpager.setAdapter(subFragmentAdapter);
        // tablayout设置
        tablayout.setupWithViewPager(viewpager);
        Intent intent = getIntent();
        // A missing extra defaults to 1 (first tab). Any value outside 1–5 selects no tab
        // explicitly and leaves the ViewPager's initial page.
        int Tag = intent.getIntExtra("tag", 1);
        if (Tag == 1) {//待付款
            // getTabAt works only after setupWithViewPager has created the tabs, which is why this
            // selection follows that call.
            tablayout.getTabAt(0).select();
        } else if (Tag == 2) {//待处理
            tablayout.getTabAt(1).select();
        } else if (Tag == 3) {//已处理
            tablayout.getTabAt(2).select();
        } else if (Tag == 4) {//退款
            tablayout.getTabAt(3).select();
        } else if (Tag == 5) {// 已完成: finished orders are listed under 已处理 (there is no fifth tab)
            tablayout.getTabAt(2).select();
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
        // All three callbacks are empty; switching pages is handled by the TabLayout–ViewPager
        // link alone.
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
            public void onClick(View view) {
                // Routed through onBackPressed so the header button also returns to MainActivity.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes first and then opens MainActivity, so leaving orders always lands on the main
        // screen rather than on whatever screen opened this one.
        finish();
        startActivity(MainActivity.class);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_myorder_jifen;
    }

    @Override
    public void initView() {
    }
}
