/*
 * Shows a list of daily summary records in an LRecyclerView that supports pull-to-refresh and
 * load-more. init fills datas with five MessageBean records built from fixed field values, and it
 * wraps MessagelAdapter in an LRecyclerViewAdapter so the view can add its refresh header and
 * loading footer. The refresh and load-more listeners only change the page counter and end the
 * loading state, and no network request is made in this class.
 */
package com.elvevex.fuwuquapp.server.activitys;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.MessagelAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.MessageBean;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class MessageActivity extends BaseActivity {

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;


    @ViewInject(R.id.recyclerView)
    private LRecyclerView recyclerView;

    /**
     * This is passed to refreshComplete as the page size each time a refresh or load-more attempt
     * ends.
     */
    private static int REQUEST_COUNT = 10;

    private MessagelAdapter adapter = null;

    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    private List<MessageBean> datas = new ArrayList<>();
    /**
     * This page counter starts at 1, is set back to 1 on refresh and goes up by one on each
     * load-more.
     */
    int pages = 1;


    @Override
    public int initLayout() {
        return R.layout.activity_message;
    }

    @Override
    public void initView() {

    }

    @Override
    public void init() {
        // Clearing first means that if init ever ran again, the five records would not be added
        // twice.
        datas.clear();
        MessageBean msg = new MessageBean();
        msg.date = "2020-12-23";
        msg.room_money = "2000";
        msg.room_number = "15";
        msg.bld_money = "3000";
        msg.bld_number = "300";
        msg.restaurant_money = "1500";
        msg.restaurant_number = "110";
        msg.cheliu = "1000";
        msg.renliu = "2000";

        MessageBean msg1 = new MessageBean();
        msg1.date = "2020-12-22";
        msg1.room_money = "2500";
        msg1.room_number = "20";
        msg1.bld_money = "2800";
        msg1.bld_number = "270";
        msg1.restaurant_money = "1800";
        msg1.restaurant_number = "120";
        msg1.cheliu = "1200";
        msg1.renliu = "2500";



        MessageBean msg2 = new MessageBean();
        msg2.date = "2020-12-21";
        msg2.room_money = "1800";
        msg2.room_number = "16";
        msg2.bld_money = "2600";
        msg2.bld_number = "240";
        msg2.restaurant_money = "1700";
        msg2.restaurant_number = "116";
        msg2.cheliu = "1260";
        msg2.renliu = "2530";



        MessageBean msg3 = new MessageBean();
        msg3.date = "2020-12-20";
        msg3.room_money = "1600";
        msg3.room_number = "13";
        msg3.bld_money = "2680";
        msg3.bld_number = "245";
        msg3.restaurant_money = "1560";
        msg3.restaurant_number = "108";
        msg3.cheliu = "1120";
        msg3.renliu = "2382";


        MessageBean msg4 = new MessageBean();
        msg4.date = "2020-12-19";
        msg4.room_money = "1580";
        msg4.room_number = "12";
        msg4.bld_money = "2630";
        msg4.bld_number = "285";
        msg4.restaurant_money = "1750";
        msg4.restaurant_number = "112";
        msg4.cheliu = "1355";
        msg4.renliu = "2423";


        // Records are shown in the order they are added here, from msg at the top to msg4 at the
        // bottom.
        datas.add(msg);
        datas.add(msg1);
        datas.add(msg2);
        datas.add(msg3);
        datas.add(msg4);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(22);
        adapter = new MessagelAdapter(this, datas);
        // LRecyclerView takes its data through this wrapper, which adds the header and footer rows
        // around the inner adapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        // The three footer hints are for loading, no more data and a network error that the user
        // can tap to retry.
        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
    }

    @Override
    public void initEvent() {

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Even without network, refreshComplete is still called, so the refresh spinner
                // stops instead of spinning forever.
                if (!NetworkUtils.isNetWorkAvailable(MessageActivity.this)) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                pages = 1;
                // Refresh makes no request; it resets the page and ends the refresh state at once,
                // so the list keeps its five records.
                recyclerView.refreshComplete(REQUEST_COUNT);
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!NetworkUtils.isNetWorkAvailable(MessageActivity.this)) {
                    // Without network the load-more footer is ended the same way, and the page
                    // counter stays unchanged.
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                pages += 1;
                // setNoMore(true) switches the footer to the no-more hint after the first
                // load-more attempt, so no further load-more requests follow.
                recyclerView.setNoMore(true);
            }
        });

    }

    @Override
    public void initData() {

    }

}
