/*
 * Shows the merchant's points orders in two swipeable tabs, awaiting shipment first and shipped
 * second. Both tabs are built once in init from the two list fragments and the title array. While
 * the screen lives, a receiver registered in init for action "refre" turns each broadcast into an
 * empty String posted on the default EventBus. The tab lists reload on that String, and the
 * receiver is dropped in onDestroy.
 */
package com.elvevex.fuwuquapp.server.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.server.adapters.SubFragmentsAdapter;
import com.elvevex.fuwuquapp.server.fragments.JiFenDaiFaHuoOrderFragment;
import com.elvevex.fuwuquapp.server.fragments.JiFenYiFaHuoOrderFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

/**
 * Points orders of the signed-in merchant, split into two tabs: awaiting shipment and shipped.
 */
public class JiFenOrderListActivity extends BaseActivity {

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tablayout)
    private TabLayout tablayout;
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;

    private ArrayList<Fragment> m_subFragments = new ArrayList<>();
    /**
     * Titles pair with fragments by position, so the add order in init must match this array.
     */
    private String[] m_subTitles = {"待发货", "已发货"};

    @Override
    public int initLayout() {
        return R.layout.activity_jifen_order_list;
    }

    @Override
    public void init() {
        tv_title.setText("积分订单");
        m_subFragments.add(new JiFenDaiFaHuoOrderFragment());
        m_subFragments.add(new JiFenYiFaHuoOrderFragment());
        SubFragmentsAdapter adapter = new SubFragmentsAdapter(getSupportFragmentManager());
        adapter.SetSubFragments(m_subFragments, m_subTitles);
        viewpager.setAdapter(adapter);
        tablayout.setupWithViewPager(viewpager);
        // JiFenDaiFaHuoDetailActivity sends "refre" after a refund; the lists reload on a String event.
        IntentFilter filter = new IntentFilter("refre");
        // From API 33 the export flag can be passed, and RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps out. Older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refre, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refre, filter);
        }
    }

    private final BroadcastReceiver refre = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every String subscriber on the default bus gets this, not only this screen's tabs,
            // and the empty text carries no meaning.
            EventBus.getDefault().post("");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws, so this relies on init having
        // run.
        unregisterReceiver(refre);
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
            public void onClick(View v) {
                finish();
            }
        });
    }
}
