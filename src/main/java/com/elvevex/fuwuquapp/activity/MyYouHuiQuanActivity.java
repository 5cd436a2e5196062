/*
 * Shows the user's coupons in three swipeable tabs, each backed by its own fragment. The fragment
 * list and the title array are passed together to SubFragmentsAdapter, and TabLayout builds its
 * tabs from the ViewPager. There is no data loading here, and the back button just finishes the
 * screen.
 */
package com.elvevex.fuwuquapp.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.SubFragmentsAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.fragment.YouHuiQuanFragment11;
import com.elvevex.fuwuquapp.fragment.YouHuiQuanFragment22;
import com.elvevex.fuwuquapp.fragment.YouHuiQuanFragment33;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

/**
 * 我的优惠券
 * */
public class MyYouHuiQuanActivity extends BaseActivity {
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;//顶部标题
    @ViewInject(R.id.tablayout)
    private TabLayout tablayout;// This class is responsible for displaying tabs and switching between them
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;
    /**
     * Fragment i is shown under m_subTitles[i]; adding a tab requires adding to both the list and
     * the array at the same index.
     */
    private ArrayList<Fragment> m_subFragments = new ArrayList<>();// SubFragments
    private String[] m_subTitles = { "待使用", "已使用", "已过期" };
    @Override
    public void init() {
        tv_title.setText("我的优惠券");
        // 初始化Fragments
        m_subFragments.add(new YouHuiQuanFragment11());
        m_subFragments.add(new YouHuiQuanFragment22());
        m_subFragments.add(new YouHuiQuanFragment33());
        // ViewPager绘制
        SubFragmentsAdapter subFragmentAdapter = new SubFragmentsAdapter(getSupportFragmentManager());
        subFragmentAdapter.SetSubFragments(m_subFragments, m_subTitles);
        // The adapter must be set before setupWithViewPager, because the tabs are built from the
        // adapter's pages and titles.
        viewpager.setAdapter(subFragmentAdapter);
        // tablayout设置
        tablayout.setupWithViewPager(viewpager);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
        // The listener's callbacks are empty; swiping and tab taps stay in sync through
        // setupWithViewPager alone.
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
                // Only finishes, returning to whatever screen opened this one, unlike
                // MyOrderActivity, which also starts MainActivity.
                finish();
            }
        });

    }

    @Override
    public int initLayout() {
        return R.layout.activity_myyouhuiquan;
    }

    @Override
    public void initView() {
    }
}
