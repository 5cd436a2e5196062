/*
 * Shows one highway passed in as the Parcelable extra "info": its name, a coloured type badge and
 * its number, four tabbed GaoSuTagListFragment pages, and a list of toll stations. init() builds
 * the tabs, fills the station list with the ll_shang set (marked selected), sets up the
 * LRecyclerView with pull-refresh and load-more switched off, and then calls initInfo() to fill
 * the header from the extra. onClick switches between the ll_shang and ll_xia station sets by
 * clearing and refilling the shared datas list and handing it to the adapter, and ll_lukuang opens
 * LuKuangActivity.
 */
package com.elvevex.fuwuquapp.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.yang.flowlayoutlibrary.FlowLayout;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.GaoSuDetailAdapter;
import com.elvevex.fuwuquapp.adapter.GaoSuTagAdapter;
import com.elvevex.fuwuquapp.adapter.SubFragmentsAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.HighSpeed;
import com.elvevex.fuwuquapp.bean.SFZBean;
import com.elvevex.fuwuquapp.fragment.GaoSuTagListFragment;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class GaoSuDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Page size passed to refreshComplete in both list listeners.
     */
    private static int REQUEST_COUNT = 10;


    @ViewInject(R.id.tablayout)
    private TabLayout tablayout;
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;



    @ViewInject(R.id.ll_lukuang)
    private LinearLayout ll_lukuang;
    @ViewInject(R.id.fl_keyword)
    private FlowLayout fl_keyword;
    private List<String> tags = new ArrayList<>();

    /**
     * The same list instance is given to GaoSuDetailAdapter and is later cleared and refilled in
     * place by onClick, so it must not be replaced with a new list.
     */
    private List<SFZBean> datas = new ArrayList<>();

    private GaoSuTagAdapter mAdapter = null;


    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private GaoSuDetailAdapter adapter=null;
    /**
     * Reset to 1 on refresh and increased on load-more; no request in this class reads it.
     */
    int pages=1;


    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_shang)
    private TextView tv_shang;
    @ViewInject(R.id.tv_xia)
    private TextView tv_xia;

    @ViewInject(R.id.iv_line1)
    private ImageView iv_line1;
    @ViewInject(R.id.iv_line2)
    private ImageView iv_line2;

    @ViewInject(R.id.ll_shang)
    private LinearLayout ll_shang;
    @ViewInject(R.id.ll_xia)
    private LinearLayout ll_xia;

    @ViewInject(R.id.recyclerView_shoufeizhan)
    private LRecyclerView recyclerView_shoufeizhan;


    private ArrayList<Fragment> m_subFragments = new ArrayList<Fragment>();
    /**
     * Tab titles pair with m_subFragments by index, so both must keep the same length of four.
     */
    private String[] m_subTitles=new String[]{"交通事故","养护施工","拥堵信息","交通管制"};

    private HighSpeed fuWuQuBean;

    @ViewInject(R.id.tv_su_name)
    private TextView tv_su_name;
    @ViewInject(R.id.tv_su)
    private TextView tv_su;
    @ViewInject(R.id.tv_title_gaosu)
    private TextView tv_title_gaosu;

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;

    @Override
    public void init() {
        // Four separate instances are needed, one per tab; a single fragment instance cannot be
        // shown on several pages.
        m_subFragments.add(new GaoSuTagListFragment());
        m_subFragments.add(new GaoSuTagListFragment());
        m_subFragments.add(new GaoSuTagListFragment());
        m_subFragments.add(new GaoSuTagListFragment());


        SubFragmentsAdapter m_adapter = new SubFragmentsAdapter(getSupportFragmentManager());

        // Fragments and titles are given to the adapter before it is attached to the pager.
        m_adapter.SetSubFragments(m_subFragments, m_subTitles);

        viewpager.setAdapter(m_adapter);

        // Called after the pager has its adapter so the TabLayout can create one tab per page,
        // labelled with the page titles.
        tablayout.setupWithViewPager(viewpager);

        // Matches the default list loaded below, which is the same station set that the ll_shang
        // click loads.
        tv_shang.setSelected(true);



        // May be null when the extra is missing; initInfo() then leaves the header views as they
        // are.
        fuWuQuBean = getIntent().getParcelableExtra("info");
        datas.clear();


        SFZBean bean=new SFZBean();
        bean.title = "萧县南收费站";
        bean.zhuang = "无";
        bean.isOpen = true;

        SFZBean bean1=new SFZBean();
        bean1.title = "皖豫收费站";
        bean1.zhuang = "无";
        bean1.isOpen = true;

        SFZBean bean2=new SFZBean();
        bean2.title = "张庄寨收费站";
        bean2.zhuang = "无";
        bean2.isOpen = true;

        SFZBean bean3=new SFZBean();
        bean3.title = "萧县东收费站";
        bean3.zhuang = "无";
        bean3.isOpen = true;

        SFZBean bean4=new SFZBean();
        bean4.title = "皖苏收费站";
        bean4.zhuang = "无";
        bean4.isOpen = true;



        SFZBean bean5=new SFZBean();
        bean5.title = "渔湾收费站";
        bean5.zhuang = "K15+7";
        bean5.isOpen = true;

        SFZBean bean6=new SFZBean();
        bean6.title = "平明收费站";
        bean6.zhuang = "K56+556";
        bean6.isOpen = true;

        SFZBean bean7=new SFZBean();
        bean7.title = "东海收费站";
        bean7.zhuang = "K70+674";
        bean7.isOpen = true;


        // Insertion order is display order, so the list runs from the first station to the eighth
        // as added.
        datas.add(bean);
        datas.add(bean1);
        datas.add(bean2);
        datas.add(bean3);
        datas.add(bean4);

        datas.add(bean5);
        datas.add(bean6);
        datas.add(bean7);


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView_shoufeizhan.setLayoutManager(mLayoutManager);

        //设置头部加载样式
        recyclerView_shoufeizhan.setRefreshProgressStyle(23);
        //设置底部加载样式
        recyclerView_shoufeizhan.setLoadingMoreProgressStyle(22);



        // The LRecyclerViewAdapter wraps the plain adapter so the LRecyclerView can add its own
        // refresh header and loading footer around the rows.
        adapter=new GaoSuDetailAdapter(this,datas);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView_shoufeizhan.setAdapter(mLRecyclerViewAdapter);
        // The three hints are the footer texts for the loading, no-more-items and network-error
        // states.
        recyclerView_shoufeizhan.setFooterViewHint("拼命加载中...","没有更多数据...","网络不给力啊，点击再试一次吧");
        // Both gestures are switched off here, although initEvent still registers listeners for
        // them.
        recyclerView_shoufeizhan.setLoadMoreEnabled(false);
        recyclerView_shoufeizhan.setPullRefreshEnabled(false);

        // Runs after fuWuQuBean has been read from the intent above, which it depends on.
        initInfo();



    }

    /**
     * Type "2" gets the red badge with the national-highway text and "1" the yellow badge with the
     * provincial text; any other value leaves the badge as laid out.
     */
    private void initInfo() {
        if (fuWuQuBean!=null){
            tv_title.setText(fuWuQuBean.getHighSpeedName());
            tv_title_gaosu.setText(fuWuQuBean.getHighSpeedName());
            if (fuWuQuBean.getHighSpeedType().equals("2")){
                tv_su.setText("国家高速");
                tv_su.setBackgroundResource(R.drawable.shape_red2);

            }else if (fuWuQuBean.getHighSpeedType().equals("1")){
                tv_su.setText("省级高速");
                tv_su.setBackgroundResource(R.drawable.shape_yellow2);
            }
            tv_su_name.setText(fuWuQuBean.getHighSpeedNumber());
        }

    }


    @Override
    public void initData() {



    }

    @Override
    public int initLayout() {
        return R.layout.activity_gaosu_detail;
    }

    @Override
    public void initView() {



    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        ll_shang.setOnClickListener(this);
        ll_xia.setOnClickListener(this);
        ll_lukuang.setOnClickListener(this);

        recyclerView_shoufeizhan.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Neither branch fetches data; both only end the refresh animation, and the online
                // branch also resets pages to 1.
                if (!NetworkUtils.isNetWorkAvailable(GaoSuDetailActivity.this)) {
                    recyclerView_shoufeizhan.refreshComplete(REQUEST_COUNT);
                    return;
                } else {
                    pages = 1;
                    recyclerView_shoufeizhan.refreshComplete(REQUEST_COUNT);

                }
            }
        });

        recyclerView_shoufeizhan.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Offline, this only ends the loading state. Online, it bumps pages and marks the
                // list as having no more items, so the footer's no-more text is shown.
                if (!NetworkUtils.isNetWorkAvailable(GaoSuDetailActivity.this)) {
                    recyclerView_shoufeizhan.refreshComplete(REQUEST_COUNT);
                    return;
                } else {

                    pages++;
                    recyclerView_shoufeizhan.setNoMore(true);

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One handler serves the four views registered in initEvent and dispatches on the clicked
        // view's id.
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            // Highlights the ll_shang tab and its underline, hides the other underline, and
            // reloads the same eight stations init() shows.
            case R.id.ll_shang:
                tv_shang.setSelected(true);
                tv_xia.setSelected(false);
                iv_line1.setVisibility(View.VISIBLE);
                iv_line2.setVisibility(View.INVISIBLE);
                // The list is cleared in place, so the adapter, which holds this same list, must
                // get setDatas below to redraw.
                datas.clear();

                SFZBean bean=new SFZBean();
                bean.title = "萧县南收费站";
                bean.zhuang = "无";
                bean.isOpen = true;

                SFZBean bean1=new SFZBean();
                bean1.title = "皖豫收费站";
                bean1.zhuang = "无";
                bean1.isOpen = true;

                SFZBean bean2=new SFZBean();
                bean2.title = "张庄寨收费站";
                bean2.zhuang = "无";
                bean2.isOpen = true;

                SFZBean bean3=new SFZBean();
                bean3.title = "萧县东收费站";
                bean3.zhuang = "无";
                bean3.isOpen = true;

                SFZBean bean4=new SFZBean();
                bean4.title = "皖苏收费站";
                bean4.zhuang = "无";
                bean4.isOpen = true;



                SFZBean bean5=new SFZBean();
                bean5.title = "渔湾收费站";
                bean5.zhuang = "K15+7";
                bean5.isOpen = true;

                SFZBean bean6=new SFZBean();
                bean6.title = "平明收费站";
                bean6.zhuang = "K56+556";
                bean6.isOpen = true;

                SFZBean bean7=new SFZBean();
                bean7.title = "东海收费站";
                bean7.zhuang = "K70+674";
                bean7.isOpen = true;


                datas.add(bean);
                datas.add(bean1);
                datas.add(bean2);
                datas.add(bean3);
                datas.add(bean4);

                datas.add(bean5);
                datas.add(bean6);
                datas.add(bean7);
                adapter.setDatas(datas);


                break;
            // Mirrors the ll_shang branch with the other underline and a different set of eight
            // stations.
            case R.id.ll_xia:
                tv_xia.setSelected(true);
                tv_shang.setSelected(false);
                iv_line1.setVisibility(View.INVISIBLE);
                iv_line2.setVisibility(View.VISIBLE);
                datas.clear();


                SFZBean bean21=new SFZBean();
                bean21.title = "豫灵收费站";
                bean21.zhuang = "893";
                bean21.isOpen = true;

                SFZBean bean22=new SFZBean();
                bean22.title = "灵宝西收费站";
                bean22.zhuang = "K869+37";
                bean22.isOpen = true;

                SFZBean bean23=new SFZBean();
                bean23.title = "灵宝收费站";
                bean23.zhuang = "845";
                bean23.isOpen = true;

                SFZBean bean24=new SFZBean();
                bean24.title = "三门峡西收费站";
                bean24.zhuang = "K830+83";
                bean24.isOpen = true;

                SFZBean bean25=new SFZBean();
                bean25.title = "三门峡东收费站";
                bean25.zhuang = "809";
                bean25.isOpen = true;



                SFZBean bean26=new SFZBean();
                bean26.title = "观音堂收费站";
                bean26.zhuang = "777";
                bean26.isOpen = true;

                SFZBean bean27=new SFZBean();
                bean27.title = "渑池收费站";
                bean27.zhuang = "758";
                bean27.isOpen = true;

                SFZBean bean28=new SFZBean();
                bean28.title = "义马收费站";
                bean28.zhuang = "K748+5";
                bean28.isOpen = true;


                datas.add(bean21);
                datas.add(bean22);
                datas.add(bean23);
                datas.add(bean24);
                datas.add(bean25);
                datas.add(bean26);

                datas.add(bean27);
                datas.add(bean28);
                adapter.setDatas(datas);

                break;

            case R.id.ll_lukuang:
                // Uses the base activity's startActivity(Class) overload.
                startActivity(LuKuangActivity.class);
                break;
        }
    }
}
