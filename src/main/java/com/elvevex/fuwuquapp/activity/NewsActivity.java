/*
 * Shows news in three swipeable tabs, each a separate fragment, by pairing a fragment list with a
 * title array in SubFragmentsAdapter and linking TabLayout to the ViewPager. The screen loads no
 * data of its own, and the back button finishes it.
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
import com.elvevex.fuwuquapp.fragment.TouTiao_NewsFragment;
import com.elvevex.fuwuquapp.fragment.ZhaoShang_NewsFragment;
import com.elvevex.fuwuquapp.fragment.ZiXun_NewsFragment;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

/**
 * 新闻资讯
 * */
public class NewsActivity extends BaseActivity {
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;//顶部标题
    @ViewInject(R.id.tablayout)
    private TabLayout tablayout;// This class is responsible for displaying tabs and switching between them
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;
    /**
     * Fragment i appears under m_subTitles[i], so the list and the array must keep the same order
     * and length.
     */
    private ArrayList<Fragment> m_subFragments = new ArrayList<>();// SubFragments
    private String[] m_subTitles = { "头条", "资讯", "招商" };
    @Override
    public void init() {
        tv_title.setText("新闻资讯");
        // 初始化Fragments
        m_subFragments.add(new TouTiao_NewsFragment());
        m_subFragments.add(new ZiXun_NewsFragment());
        m_subFragments.add(new ZhaoShang_NewsFragment());
        // ViewPager绘制
        SubFragmentsAdapter subFragmentAdapter = new SubFragmentsAdapter(getSupportFragmentManager());
        subFragmentAdapter.SetSubFragments(m_subFragments, m_subTitles);
        viewpager.setAdapter(subFragmentAdapter);
        // tablayout设置
        tablayout.setupWithViewPager(viewpager);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
        // The callbacks are empty; tab switching relies only on setupWithViewPager.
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
                finish();
            }
        });

    }

    @Override
    public int initLayout() {
        // Uses the same layout resource as MyOrderActivity, so that layout must keep the ll_back,
        // tv_title, tablayout and viewpager ids that both screens inject.
        return R.layout.activity_myorder_jifen;
    }

    @Override
    public void initView() {
    }
}
