/*
 * Shows a three-tab points history. init creates one fragment per tab in the same order as the
 * titles and hands both to a SubFragmentsAdapter on the ViewPager. It then ties the TabLayout to
 * that pager, so tab taps and swipes move together. The back bar only closes the screen, and the
 * empty initView and initData hooks add nothing.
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
import com.elvevex.fuwuquapp.fragment.AllMingXiFragment;
import com.elvevex.fuwuquapp.fragment.GetMingXiFragment;
import com.elvevex.fuwuquapp.fragment.ZhiChuMingXiFragment;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

/**
 * Points history ("积分明细") in three tabs: all changes, points earned (change_type "1") and
 * points spent (change_type "2").
 */
public class JiFenMingXiActivity extends BaseActivity {
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tablayout)
    private TabLayout tablayout;
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;

    /**
     * Fragment i is shown under m_subTitles[i].
     */
    private ArrayList<Fragment> m_subFragments = new ArrayList<>();
    /**
     * These are the three labels for the three fragments added in init. A new tab needs both a
     * title here and a fragment there, at the same index.
     */
    private String[] m_subTitles = {"全部", "获取", "支出"};

    @Override
    public int initLayout() {
        return R.layout.activity_jifen_mingxi;
    }

    @Override
    public void init() {
        tv_title.setText("积分明细");
        // The add order is the tab order: all, earned, spent.
        m_subFragments.add(new AllMingXiFragment());
        m_subFragments.add(new GetMingXiFragment());
        m_subFragments.add(new ZhiChuMingXiFragment());
        // The adapter uses the activity's support FragmentManager, and the pages are the three
        // fragments created just above.
        SubFragmentsAdapter subFragmentAdapter = new SubFragmentsAdapter(getSupportFragmentManager());
        subFragmentAdapter.SetSubFragments(m_subFragments, m_subTitles);
        viewpager.setAdapter(subFragmentAdapter);
        // setupWithViewPager builds the tabs from the adapter's pages, so it has to run after
        // setAdapter.
        tablayout.setupWithViewPager(viewpager);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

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
