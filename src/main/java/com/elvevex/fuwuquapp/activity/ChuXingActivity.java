/*
 * Hosts three tab pages, titled toll station, service area and highway road conditions, in a view
 * pager linked to a tab strip. The "tag" intent extra chooses the starting tab. The map icon opens
 * MapActivity and passes the selected tab position as that screen's "tag" extra.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.SubFragmentsAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.fragment.FuWuQuFragment;
import com.elvevex.fuwuquapp.fragment.LuKuangFragment;
import com.elvevex.fuwuquapp.fragment.ShouFeiZhanFragment;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.views.MyViewPager;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class ChuXingActivity extends BaseActivity {

    @ViewInject(R.id.viewpager)
    private MyViewPager viewpager;
    @ViewInject(R.id.tablayout)
    private TabLayout tablayout;
    @ViewInject(R.id.img_map)
    private ImageView img_map;
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;

    private Api retrofit;

    /**
     * Fragment order must match m_subTitles index by index, because SetSubFragments receives both
     * and tab positions 0 to 2 follow this order.
     */
    private ArrayList<Fragment> m_subFragments = new ArrayList<>();
    private String[] m_subTitles = new String[]{"收费站","服务区","高速路况"};


    @Override
    public void init() {
        retrofit = new RetrofitManager().createReq(Api.class);
        // Clearing first keeps the list at exactly three fragments if init runs again on the same
        // instance.
        m_subFragments.clear();
        m_subFragments.add(new ShouFeiZhanFragment());
        m_subFragments.add(new FuWuQuFragment());
        m_subFragments.add(new LuKuangFragment());
        SubFragmentsAdapter m_adapter = new SubFragmentsAdapter(getSupportFragmentManager());
        m_adapter.SetSubFragments(m_subFragments, m_subTitles);
        viewpager.setAdapter(m_adapter);
        tablayout.setupWithViewPager(viewpager);
        // A tag of 2 selects position 1 and a tag of 3 selects position 2. The default 0, the
        // value 1 or any other value leaves the pager on position 0.
        int tag = getIntent().getIntExtra("tag",0);
        if (tag ==2){
            tablayout.getTabAt(1).select();
        }else if (tag ==3){
            tablayout.getTabAt(2).select();
        }
    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChuXingActivity.this,MapActivity.class);
                // This sends the 0-based tab index, e.g. 1 for the second tab, whereas the
                // incoming tag for that same tab is 2.
                intent.putExtra("tag",tablayout.getSelectedTabPosition());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
    }

    @Override
    public int initLayout() {
        return R.layout.activity_chuxing;
    }
}
