/*
 * Shows a titled screen whose four tabs page through separate GaoSuTagListFragment instances in a
 * ViewPager, with a back control that closes the activity. The fragment list and the title array
 * are handed to SubFragmentsAdapter together, matched by index, and the TabLayout is then bound to
 * the pager so that tabs and pages move together.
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
import com.elvevex.fuwuquapp.fragment.GaoSuTagListFragment;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class LuKuangActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;

    @ViewInject(R.id.tablayout)
    private TabLayout tablayout;

    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;

    /**
     * One fragment per entry in m_subTitles. Index i here pairs with title i, so both lists must
     * keep the same length and order.
     */
    private ArrayList<Fragment> m_subFragments = new ArrayList<>();

    private String[] m_subTitles = {"交通事故","养护施工","拥堵信息","交通管制"};

    @Override
    public void init() {

        tv_title.setText("路况信息");

        // Four separate instances are needed because a ViewPager adapter serves a distinct
        // fragment for each page; they are added in title order.
        m_subFragments.add(new GaoSuTagListFragment());
        m_subFragments.add(new GaoSuTagListFragment());
        m_subFragments.add(new GaoSuTagListFragment());
        m_subFragments.add(new GaoSuTagListFragment());



        SubFragmentsAdapter adapter = new SubFragmentsAdapter(getSupportFragmentManager());
        adapter.SetSubFragments(m_subFragments,m_subTitles);
        viewpager.setAdapter(adapter);
        // Binding happens after setAdapter so the TabLayout builds its tabs from a pager that
        // already has its pages.
        tablayout.setupWithViewPager(viewpager);

    }

    @Override
    public void initView() {

    }

    @Override
    public void initEvent() {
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
                // Closing the activity returns to whatever screen launched it.
                finish();
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public int initLayout() {
        // The injected views above (tv_title, ll_back, tablayout, viewpager) must exist in this
        // layout, or the fields stay null and init() fails.
        return R.layout.activity_myorder;
    }
}
