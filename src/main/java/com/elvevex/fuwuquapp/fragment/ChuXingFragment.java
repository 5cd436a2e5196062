/*
 * Hosts three tabbed child fragments in a ViewPager and opens MapActivity for the current tab.
 * init builds the pages in the same order as m_subTitles, so index i of each list matches. It
 * links the TabLayout to the pager and selects the third tab. The map button sends the selected
 * tab index as the "tag" extra.
 */
package com.elvevex.fuwuquapp.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.MapActivity;
import com.elvevex.fuwuquapp.adapter.SubFragmentsAdapter;
import com.elvevex.fuwuquapp.base.BaseFragment;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

//出行
@ContentView(R.layout.fragment_chuxing)
public class ChuXingFragment extends BaseFragment {
    @ViewInject(R.id.tablayout)
    private TabLayout tablayout;
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;
    @ViewInject(R.id.img_map)
    private ImageView img_map;

    private Api retrofit;
    /**
     * Cleared at the start of init, so running init again does not add the pages twice.
     */
    private ArrayList<Fragment> m_subFragments = new ArrayList<>();
    private String[] m_subTitles = new String[]{"收费站", "服务区", "高速路况"};

    @Override
    public void init() {
        super.init();
        retrofit = new RetrofitManager().createReq(Api.class);

        m_subFragments.clear();
        m_subFragments.add(new ShouFeiZhanFragment());
        m_subFragments.add(new FuWuQuFragment());
        m_subFragments.add(new GaoSuFragment());
        // Uses the child fragment manager because the pages are nested inside this fragment.
        SubFragmentsAdapter adapter = new SubFragmentsAdapter(getChildFragmentManager());
        adapter.SetSubFragments(m_subFragments, m_subTitles);

        // setupWithViewPager creates the tabs from the adapter, so the following getTabAt(2) needs
        // at least three pages to be present.
        viewpager.setAdapter(adapter);
        //初始化选项卡和跟选项卡关联的ViewPager
        tablayout.setupWithViewPager(viewpager);
        //指定选中索引
        tablayout.getTabAt(2).select();
    }

    @Override
    public void initEvent() {
        img_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MapActivity.class);
                // The value runs from 0 to 2 in m_subTitles order; for example, it is 2 while the
                // 高速路况 tab is shown.
                intent.putExtra("tag", tablayout.getSelectedTabPosition());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        super.initView();
    }
}
