/*
 * Builds the home tab: an image banner, a two-row grid of shortcut tiles, flash-sale and
 * recommended product cards, a news list with four category tabs, a nearby area with three
 * swappable child fragments, and weather and address labels. Banner, goods and news data come from
 * three independent Rx requests that run on the io scheduler and deliver on the main thread.
 * Location permission is requested on each start, and weather and address text arrive later
 * through a registered "location" broadcast. A Handler-driven countdown shows the time left in the
 * current two-hour flash-sale slot. The isDestory flag, shared by all callbacks, keeps late
 * responses from touching views after onDestroy.
 */
package com.elvevex.fuwuquapp.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.BianLiDianDetailActivity;
import com.elvevex.fuwuquapp.activity.ChuXingActivity;
import com.elvevex.fuwuquapp.activity.JiFenShopActivity;
import com.elvevex.fuwuquapp.activity.LoginActivity;
import com.elvevex.fuwuquapp.activity.MapActivity;
import com.elvevex.fuwuquapp.activity.MiaoShaActivity;
import com.elvevex.fuwuquapp.activity.NewsActivity;
import com.elvevex.fuwuquapp.activity.RestaurantDetailActivity;
import com.elvevex.fuwuquapp.activity.RestaurantListActivity;
import com.elvevex.fuwuquapp.activity.RoomListActivity;
import com.elvevex.fuwuquapp.activity.ShangChengActivity;
import com.elvevex.fuwuquapp.activity.ShouYeAddressListActivity;
import com.elvevex.fuwuquapp.activity.ShouYeSearchActivity;
import com.elvevex.fuwuquapp.activity.WeatherActivity;
import com.elvevex.fuwuquapp.activity.WebViewActivity;
import com.elvevex.fuwuquapp.adapter.CommentAdapter;
import com.elvevex.fuwuquapp.adapter.FuWuQuAdapter;
import com.elvevex.fuwuquapp.adapter.NewsListAdapter;
import com.elvevex.fuwuquapp.adapter.ShouYeTagAdapter;
import com.elvevex.fuwuquapp.base.BaseFragment;
import com.elvevex.fuwuquapp.bean.AppManagementBean;
import com.elvevex.fuwuquapp.bean.FuWuQuBean;
import com.elvevex.fuwuquapp.bean.ManagementBean;
import com.elvevex.fuwuquapp.bean.NewsBean;
import com.elvevex.fuwuquapp.bean.PicFileBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.server.CommonBean;
import com.elvevex.fuwuquapp.server.activitys.SaoActivity;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
import com.elvevex.fuwuquapp.utils.DialogUtils;
import com.elvevex.fuwuquapp.utils.DisPlayUtils;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.MaiDianUtil;
import com.elvevex.fuwuquapp.utils.MapUtils;
import com.elvevex.fuwuquapp.views.RoundImageView;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_shouye22)
public class ShouYeFragment extends BaseFragment implements View.OnClickListener{
    /**
     * These three lists are cleared and refilled together in getPictureData, one entry per banner
     * item, so index i in each refers to the same item and banner click positions can index
     * picBeans directly.
     */
    private List<String> images=new ArrayList<>();
    private List<String> titles=new ArrayList<>();
    private List<AppManagementBean> picBeans=new ArrayList<>();

    @ViewInject(R.id.recycler_view)
    private RecyclerView mRecyclerview;
    @ViewInject(R.id.recycler_view_news)
    private RecyclerView recycler_view_news;
    @ViewInject(R.id.banner)
    private Banner mBanner;
    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.framelayout_fujin)
    private FrameLayout framelayout_fujin;
    @ViewInject(R.id.tv_tab_fuwuqu)
    private TextView tv_tab_fuwuqu;
    @ViewInject(R.id.tv_tab_shoufeizhan)
    private TextView tv_tab_shoufeizhan;
    @ViewInject(R.id.tv_tab_jingdian)
    private TextView tv_tab_jingdian;
    @ViewInject(R.id.tv_tab_news1)
    private TextView tv_tab_news1;
    @ViewInject(R.id.tv_tab_news2)
    private TextView tv_tab_news2;
    @ViewInject(R.id.tv_tab_news3)
    private TextView tv_tab_news3;
    @ViewInject(R.id.tv_tab_news4)
    private TextView tv_tab_news4;
    @ViewInject(R.id.tv_changci)
    private TextView tv_changci;
    @ViewInject(R.id.tv_time_miaosha)
    private TextView tv_time_miaosha;
    /**
     * This field is bound to the ll_techan id, so its clicks arrive in onClick under the
     * R.id.ll_techan case.
     */
    @ViewInject(R.id.ll_techan)
    private LinearLayout ll_chaoshi;
    @ViewInject(R.id.ll_miaosha)
    private LinearLayout ll_miaosha;
    @ViewInject(R.id.ll_news_more)
    private LinearLayout ll_news_more;
    @ViewInject(R.id.ll_kefang)
    private LinearLayout ll_kefang;
    @ViewInject(R.id.ll_dianchan)
    private LinearLayout ll_dianchan;
    @ViewInject(R.id.ll_tuijian)
    private LinearLayout ll_tuijian;
    @ViewInject(R.id.ll_jifen)
    private LinearLayout ll_jifen;
    @ViewInject(R.id.ll_jingdian)
    private LinearLayout ll_jingdian;
    @ViewInject(R.id.ll_lukuang)
    private LinearLayout ll_lukuang;
    @ViewInject(R.id.ll_fupin)
    private LinearLayout ll_fupin;
    @ViewInject(R.id.ll_fuwuqu)
    private LinearLayout ll_fuwuqu;
    @ViewInject(R.id.iv_miaosha1)
    private ImageView iv_miaosha1;
    @ViewInject(R.id.iv_miaosha2)
    private ImageView iv_miaosha2;
    @ViewInject(R.id.recycleViewFenLei)
    private RecyclerView recycleViewFenLei;
    @ViewInject(R.id.main_line)
    private View main_line;
    @ViewInject(R.id.rl_search)
    private RelativeLayout rl_search;
    @ViewInject(R.id.iv_tuijian1)
    private ImageView iv_tuijian1;
    @ViewInject(R.id.iv_tuijian2)
    private ImageView iv_tuijian2;
    @ViewInject(R.id.rl_indicator)
    private RelativeLayout rl_indicator;
    @ViewInject(R.id.tv_tj_name1)
    private TextView tv_tj_name1;
    @ViewInject(R.id.tv_tj_name2)
    private TextView tv_tj_name2;
    @ViewInject(R.id.tv_tuijian_price1)
    private TextView tv_tuijian_price1;
    @ViewInject(R.id.tv_tuijian_price2)
    private TextView tv_tuijian_price2;
    @ViewInject(R.id.tv_ms_name1)
    private TextView tv_ms_name1;
    @ViewInject(R.id.tv_ms_name2)
    private TextView tv_ms_name2;
    @ViewInject(R.id.tv_miaosha_price1)
    private TextView tv_miaosha_price1;
    @ViewInject(R.id.tv_miaosha_price2)
    private TextView tv_miaosha_price2;
    @ViewInject(R.id.ll_weather)
    private LinearLayout ll_weather;
    @ViewInject(R.id.tv_tem_now)private TextView tv_tem_now;
    @ViewInject(R.id.ll_address)private LinearLayout ll_address;
    @ViewInject(R.id.tv_address)private TextView tv_address;
    @ViewInject(R.id.tv_tem)private TextView tv_tem;
    @ViewInject(R.id.tv_tui_left_yuan)private TextView tv_tui_left_yuan;
    @ViewInject(R.id.tv_miaosha_left_yuan)private TextView tv_miaosha_left_yuan;
    @ViewInject(R.id.tv_tui_right_yuan)private TextView tv_tui_right_yuan;
    @ViewInject(R.id.tv_miaosha_right_yuan)private TextView tv_miaosha_right_yuan;
    @ViewInject(R.id.iv_sao)private ImageView iv_sao;



    /**
     * Both lists are handed to their adapters once in init; datasNews is later cleared and
     * refilled in place, then passed back through setDatas.
     */
    private List<FuWuQuBean> datas=new ArrayList<>();
    private List<NewsBean> datasNews=new ArrayList<>();
    FuWuQuAdapter mAdapter=null;
    NewsListAdapter newsadapter=null;


    /**
     * Used only to post and cancel timeRunnable on the main thread; handleMessage adds nothing
     * beyond the default.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Set false in initData and true in onDestroy; every network callback returns early when it is
     * true, so a reply that arrives after destruction leaves the views alone.
     */
    private boolean isDestory=false;
    /**
     * Start hour of the current even-numbered two-hour flash-sale slot (0, 2, ..., 22), set by
     * initTime and read by toDataCount to find the slot's end.
     */
    private int changci=0;

    /**
     * Tile descriptors for the shortcut grid, built once in init; their order here is the order
     * shown.
     */
    private  List<PicFileBean> mDataList=new ArrayList<>();
    //分类的适配器
    private CommentAdapter<PicFileBean> commentAdapterFenLei;
    private ShouYeTagAdapter shouYeTagAdapter=null;
    private Api retrofit;
    /**
     * News category sent to getNewsList, "0" to "3", matching the four news tabs; it starts on the
     * first tab.
     */
    private String newsType="0";
    /**
     * Created lazily on first use and then reused, so switching tabs back and forth swaps the same
     * instances into the nearby frame.
     */
    private FuJin_FWQFragment fuJin_fwqFragment=null;
    private FuJin_JDFragment fuJin_jdFragment=null;
    private FuJin_SFZFragment fuJin_sfzFragment=null;
    /**
     * Rebuilt on every location request, while the camera request reuses whatever instance is
     * already held.
     */
    private EasyPermission easyPermission=null;

    /**
     * One-time setup: default tab selection, refresh behaviour, price styling, the API client, the
     * three RecyclerViews, the location receiver and the countdown.
     */
    @Override
    public void init() {
        super.init();
        DisPlayUtils.init(getActivity());

        // The first service-area tab and the first news tab start selected, matching newsType "0".
        tv_tab_fuwuqu.setSelected(true);
        tv_tab_news1.setSelected(true);

        refreshLayout.setEnableRefresh(true);
        // Pull-to-refresh reloads everything through initData; load-more is turned off because no
        // list here pages.
        refreshLayout.setEnableLoadMore(false);

        // ORing in STRIKE_THRU_TEXT_FLAG keeps the paint's existing flags and crosses out the
        // original-price labels shown next to the sale prices.
        tv_miaosha_left_yuan.getPaint().setFlags(tv_miaosha_left_yuan.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tv_miaosha_right_yuan.getPaint().setFlags(tv_miaosha_right_yuan.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tv_tui_left_yuan.getPaint().setFlags(tv_tui_left_yuan.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tv_tui_right_yuan.getPaint().setFlags(tv_tui_right_yuan.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Every fetch in this fragment goes through this Api instance, so it must exist before
        // getPictureData, getGoodsData or getNewsData run.
        retrofit = new RetrofitManager().createReq(Api.class);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerview.setLayoutManager(layoutManager);
        mAdapter=new FuWuQuAdapter(getActivity(),datas);
        mRecyclerview.setAdapter(mAdapter);

        LinearLayoutManager layoutManager2=new LinearLayoutManager(getActivity());
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view_news.setLayoutManager(layoutManager2);
        newsadapter=new NewsListAdapter(getActivity(),datasNews);
        recycler_view_news.setAdapter(newsadapter);


        // Each tile pairs a caption with a mipmap icon. bean9 is built but not added below.
        PicFileBean bean1 = new PicFileBean();
        bean1.imgName = "优选购";
        bean1.drawablePic = R.mipmap.ico_tutechan;
        PicFileBean bean2 = new PicFileBean();
        bean2.imgName = "路况";
        bean2.drawablePic = R.mipmap.icon_lukuang;
        PicFileBean bean3 = new PicFileBean();
        bean3.imgName = "在线点餐";
        bean3.drawablePic = R.mipmap.ico_diancan;
        PicFileBean bean4 = new PicFileBean();
        bean4.imgName = "服务区";
        bean4.drawablePic = R.mipmap.icon_fuwuqu;
        PicFileBean bean5 = new PicFileBean();
        bean5.imgName = "扶贫助农";
        bean5.drawablePic = R.mipmap.icon_fupin;
        PicFileBean bean6 = new PicFileBean();
        bean6.imgName = "景点推荐";
        bean6.drawablePic = R.mipmap.icon_jingdian;
        PicFileBean bean7 = new PicFileBean();
        bean7.imgName = "客房";
        bean7.drawablePic = R.mipmap.icon_kefang;
        PicFileBean bean8 = new PicFileBean();
        bean8.imgName = "积分商城";
        bean8.drawablePic = R.mipmap.ico_jifen;
        PicFileBean bean9 = new PicFileBean();
        bean9.imgName = "ETC";
        bean9.drawablePic = R.mipmap.icon_etc2;
        PicFileBean bean10 = new PicFileBean();
        bean10.imgName = "违章查询";
        bean10.drawablePic = R.mipmap.icon_wei;

        // Clearing first keeps a second call to init from duplicating tiles. bean8 is added ahead
        // of bean7, so it shows before it in the grid.
        mDataList.clear();
        mDataList.add(bean1);
        mDataList.add(bean2);
        mDataList.add(bean3);
        mDataList.add(bean4);
        mDataList.add(bean5);
        mDataList.add(bean6);
        mDataList.add(bean8);//积分商城
        mDataList.add(bean7);
        mDataList.add(bean10);
        // A horizontal GridLayoutManager with span 2 fills two rows and adds columns to the right:
        // the nine tiles take five columns, the last holding only one tile.
        GridLayoutManager layoutManager22=new GridLayoutManager(getActivity(),2,GridLayoutManager.HORIZONTAL,false);
        recycleViewFenLei.setLayoutManager(layoutManager22);
        shouYeTagAdapter=new ShouYeTagAdapter(getActivity(),mDataList);
        recycleViewFenLei.setAdapter(shouYeTagAdapter);


        // With nested scrolling off, the news list does not scroll by itself inside the page's
        // scroll container, and the page moves as one piece.
        recycler_view_news.setHasFixedSize(true);
        recycler_view_news.setNestedScrollingEnabled(false);

        // Listens for the "location" action that carries weather and address updates; the receiver
        // is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("location");
        myReceiver = new MyReceiver();
        getActivity().registerReceiver(myReceiver,filter);

        // Starts the flash-sale countdown immediately; a pull-to-refresh calls initTime again to
        // pick up a new slot.
        initTime();
    }

    /**
     * Runs on every start, so location is requested again each time the fragment becomes visible,
     * not only once.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The "isFirstLocation" flag defaults to true and is cleared before the dialog shows, so
        // the explanatory dialog appears only on the very first start and later starts go straight
        // to the permission request.
        if(MMKVUtils.decodeBol("isFirstLocation",true)){
            MMKVUtils.encodeBol("isFirstLocation",false);
            showdialog();
        }else{
            initLocationPermission();
        }
    }

    /**
     * Shows the location-usage notice and requests the permission only after the user taps the
     * confirm button.
     */
    private void showdialog() {
        DialogUtils.showDialogPer(getActivity(), "位置权限使用说明", "获取您当前位置信息，允许后才能正常使用商城、在线点餐、服务区、景点等功能。", "知道了",null
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        initLocationPermission();
                    }
                }, null);
    }

    /**
     * Asks for fine and coarse location together; once access is granted, MapUtils.getLocation
     * starts a location lookup. Denial is only passed on to the superclass.
     */
    private void initLocationPermission() {
        easyPermission=EasyPermission.build();
        easyPermission.mContext(getActivity()).mPerms(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION)
                .mResult(new EasyPermissionResult() {
                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);
                        MapUtils mapUtils=new MapUtils(getActivity());
                        mapUtils.getLocation();
                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, List<String> perms) {
                        super.onPermissionsDismiss(requestCode, perms);
                    }

                    @Override
                    public boolean onDismissAsk(int requestCode, List<String> perms) {
                        return false;
                    }
                });
        easyPermission.requestPermission();
    }

    /**
     * Slot start is the hour rounded down to an even number: at 13:25, 13/2*2 = 12, so the label
     * reads "12点场" and the countdown runs to 14:00.
     */
    private void initTime() {
        changci=Calendar.getInstance().get(Calendar.HOUR_OF_DAY)/2*2;
        tv_changci.setText(changci+"点场");

        timeHandler.post(timeRunnable);
    }

    /**
     * Each run redraws the countdown once; toDataCount reposts it every second until the slot
     * ends.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            toDataCount();
        }
    };

    /**
     * Builds the slot end time from today's date and changci+2, subtracts the current time, and
     * splits the difference into hours, minutes and seconds for the label.
     */
    private void toDataCount() {
        try {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);//得到年
            int month = calendar.get(Calendar.MONTH)+1;//得到月，因为从0开始的，所以要加1
            int day = calendar.get(Calendar.DAY_OF_MONTH);//得到天
            int hour = calendar.get(Calendar.HOUR_OF_DAY);

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // For the last slot, changci+2 is 24; SimpleDateFormat is lenient by default, so
            // "24:00:00" is read as midnight at the start of the next day.
            Date date=formatter.parse(year+"-"+month+"-"+day+" "+(changci+2)+":00:00");
            // Formatting and reparsing drops the milliseconds, so diff is a whole number of
            // seconds and the shown seconds do not jitter.
            Date curDate =  formatter.parse(formatter.format(new Date()));//获取当前时间
            long diff = date.getTime() - curDate.getTime();
            // Each unit is what remains after the larger units are removed: with diff = 2,090,000
            // ms (34m50s), days = 0, hours = 0, minutes = 34, seconds = 50, shown as "00:34:50".
            long days = diff/(1000 * 60 * 60 * 24);

            long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
            long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
            long seconds = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60)-minutes*(1000* 60))/(1000);
            String hoursStr=""+hours;
            String minutesStr=""+minutes;
            String secondsStr=""+seconds;
            // Once the slot end has passed or is reached, placeholder text is shown and any
            // pending run is cancelled, so the countdown stays still until initTime is called
            // again.
            if(days<=0&& hours <= 0 && minutes <= 0 && seconds <= 0){
                tv_time_miaosha.setText("-:-:-");
                timeHandler.removeCallbacks(timeRunnable);
                return;
            }

            //时
            if(hours < 10){
                // Zero-pads each part to two digits, e.g. 7 becomes "07".
                hoursStr = "0" + hoursStr;
            }
            //分
            if(minutes < 10){
                minutesStr = "0" + minutesStr;
            }
            //秒
            if(seconds < 10){
                secondsStr = "0" + secondsStr;
            }



            tv_time_miaosha.setText(hoursStr+":"+minutesStr +":"+secondsStr);
            // Reposts itself one second later; this self-chain is what keeps the countdown moving.
            timeHandler.postDelayed(timeRunnable,1000);
        } catch (Exception e) {
            // A parse failure is only logged, and the runnable is not reposted, so the countdown
            // stops at its last text.
            Log.i("demo",e.getMessage());
        }
    }
    /**
     * Routes every clickable view to onClick, ties the tile grid's scroll position to the
     * indicator bar, and hooks pull-to-refresh to a full reload.
     */
    @Override
    public void initEvent() {
        super.initEvent();
        ll_address.setOnClickListener(this);
        ll_chaoshi.setOnClickListener(this);
        ll_dianchan.setOnClickListener(this);
        ll_jifen.setOnClickListener(this);
        ll_miaosha.setOnClickListener(this);
        ll_tuijian.setOnClickListener(this);
        ll_kefang.setOnClickListener(this);
        ll_lukuang.setOnClickListener(this);
        ll_fupin.setOnClickListener(this);
        ll_fuwuqu.setOnClickListener(this);
        ll_jingdian.setOnClickListener(this);
        tv_tab_fuwuqu.setOnClickListener(this);
        tv_tab_shoufeizhan.setOnClickListener(this);
        tv_tab_jingdian.setOnClickListener(this);
        tv_tab_news1.setOnClickListener(this);
        tv_tab_news2.setOnClickListener(this);
        tv_tab_news3.setOnClickListener(this);
        tv_tab_news4.setOnClickListener(this);
        ll_weather.setOnClickListener(this);
        rl_search.setOnClickListener(this);
        ll_news_more.setOnClickListener(this);
        iv_sao.setOnClickListener(this);

        recycleViewFenLei.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The scroll range is clamped so it is never negative before it is used in the
                // fraction below.
                int range = recycleViewFenLei.computeHorizontalScrollRange();
                if (range <= 0) {
                    range = 0;
                }
                int offset = recycleViewFenLei.computeHorizontalScrollOffset();
                int extent = recycleViewFenLei.computeHorizontalScrollExtent();

                // Fraction of the horizontal scroll travelled: with range 2000, extent 1000 and
                // offset 500, percent = 500 / (2000 - 1000) = 0.5.
                double percent = offset * 1.0 / (range - extent);

                // The bar can move across the indicator's width minus its own width: with a 60 px
                // track and a 20 px bar, percent 0.5 gives a translationX of 20 px.
                float recincatorLength = rl_indicator.getWidth() - main_line.getWidth();
                main_line.setTranslationX(recincatorLength * (float) percent);
            }
        });


        // A refresh reloads banner, goods and news, and also restarts the countdown, because the
        // slot may have changed since the last load.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
                initTime();
                // The 2000 ms argument closes the refresh header after a fixed delay, whether or
                // not the three requests have finished.
                refreshlayout.finishRefresh(2000);
            }
        });
    }

    /**
     * One handler for all views registered in initEvent, keyed by view id; several cases start
     * ShangChengActivity, and the "tag" extra (1, 2 or 3) is the only thing that tells those
     * entries apart.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_search:
                startActivity(ShouYeSearchActivity.class);
                break;
            case R.id.iv_sao:
                // Same first-run pattern as location: the "isFirstCamera" flag is cleared, the
                // explanation dialog is shown once, and later taps go straight to the permission
                // request.
                if(MMKVUtils.decodeBol("isFirstCamera",true)){
                    MMKVUtils.encodeBol("isFirstCamera",false);
                    showdialogCamera();
                }else{
                    initCameraPermission();
                }

                break;
            case R.id.ll_address:
                // The address list needs a signed-in user: an empty or missing "userId" sends the
                // user to LoginActivity instead, and the method returns without reaching break.
                if(TextUtils.isEmpty(MMKVUtils.decodeString("userId"))){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                startActivity(new Intent(getActivity(), ShouYeAddressListActivity.class));
                break;
            case R.id.ll_weather:
                // The weather page is opened with a fixed URL and a title passed as extras.
                Intent intent_w=new Intent(getActivity(), WeatherActivity.class);
                intent_w.putExtra("url","https://widget-page.qweather.net/h5/index.html?bg=1&md=0123456&lc=accu&key=YOUR_QWEATHER_KEY");
                intent_w.putExtra("title","天气");
                startActivity(intent_w);
                break;
            // The shared intent variable declared here is reused by later cases (jingdian, fuwuqu,
            // tuijian), which works because all cases share one switch scope.
            case R.id.ll_techan:
                Intent intent=new Intent(getActivity(),ShangChengActivity.class);
                intent.putExtra("tag",2);
                startActivity(intent);
                break;
            case R.id.ll_fupin:
                Intent intent2=new Intent(getActivity(),ShangChengActivity.class);
                intent2.putExtra("tag",3);
                startActivity(intent2);
                break;
            case R.id.ll_jingdian:
                // The page is passed as a relative path, and WebViewActivity receives it as given.
                intent=new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url","frontPage/app_html/html/scenery/scenery.html");
                intent.putExtra("title","景点推荐");
                startActivity(intent);
                break;
            case R.id.ll_fuwuqu:
                intent=new Intent(getActivity(),ChuXingActivity.class);
                intent.putExtra("tag",2);
                startActivity(intent);

                break;
            // The three nearby tabs act as a radio group: the tapped one is selected, the other
            // two are cleared, and its child fragment replaces whatever sits in framelayout_fujin.
            case R.id.tv_tab_fuwuqu:
                tv_tab_fuwuqu.setSelected(true);
                tv_tab_shoufeizhan.setSelected(false);
                tv_tab_jingdian.setSelected(false);

                if(fuJin_fwqFragment==null) {
                    fuJin_fwqFragment =new FuJin_FWQFragment();
                }
                getChildFragmentManager().beginTransaction().replace(R.id.framelayout_fujin, fuJin_fwqFragment).commit();
                break;
            case R.id.tv_tab_shoufeizhan:
                tv_tab_shoufeizhan.setSelected(true);
                tv_tab_fuwuqu.setSelected(false);
                tv_tab_jingdian.setSelected(false);
                if(fuJin_sfzFragment==null){
                    fuJin_sfzFragment=new FuJin_SFZFragment();
                }
                getChildFragmentManager().beginTransaction().replace(R.id.framelayout_fujin, fuJin_sfzFragment).commit();
                break;
            case R.id.tv_tab_jingdian:
                tv_tab_jingdian.setSelected(true);
                tv_tab_fuwuqu.setSelected(false);
                tv_tab_shoufeizhan.setSelected(false);
                if(fuJin_jdFragment==null){
                    fuJin_jdFragment=new FuJin_JDFragment();
                }
                getChildFragmentManager().beginTransaction().replace(R.id.framelayout_fujin, fuJin_jdFragment).commit();
                break;
            case R.id.ll_lukuang:
                Intent intent_l=new Intent(getActivity(), MapActivity.class);
                intent_l.putExtra("tag",2);
                startActivity(intent_l);
                break;
            // Each news tab selects itself, clears the other three, sets newsType to its index "0"
            // to "3", and reloads the news list for that category.
            case R.id.tv_tab_news1:
                tv_tab_news1.setSelected(true);
                tv_tab_news2.setSelected(false);
                tv_tab_news3.setSelected(false);
                tv_tab_news4.setSelected(false);
                newsType="0";
                getNewsData();
                break;
            case R.id.tv_tab_news2:
                tv_tab_news2.setSelected(true);
                tv_tab_news1.setSelected(false);
                tv_tab_news3.setSelected(false);
                tv_tab_news4.setSelected(false);
                newsType="1";
                getNewsData();
                break;
            case R.id.tv_tab_news3:
                tv_tab_news3.setSelected(true);
                tv_tab_news1.setSelected(false);
                tv_tab_news2.setSelected(false);
                tv_tab_news4.setSelected(false);
                newsType="2";
                getNewsData();
                break;
            case R.id.tv_tab_news4:
                tv_tab_news4.setSelected(true);
                tv_tab_news1.setSelected(false);
                tv_tab_news2.setSelected(false);
                tv_tab_news3.setSelected(false);
                newsType="3";
                getNewsData();
                break;
            case R.id.ll_tuijian:
                // MaiDianUtil.getData is called with a fixed code before navigation; the
                // flash-sale entry below uses a different code.
                MaiDianUtil.getData(getActivity(),10012);
                intent=new Intent(getActivity(),ShangChengActivity.class);
                intent.putExtra("tag",1);
                startActivity(intent);
                break;
            case R.id.ll_miaosha:
                MaiDianUtil.getData(getActivity(),10011);
                startActivity(MiaoShaActivity.class);
                break;
            case R.id.ll_news_more:
                startActivity(NewsActivity.class);
                break;
            case R.id.ll_dianchan:
                startActivity(RestaurantListActivity.class);
                break;
            case R.id.ll_kefang:
                startActivity(RoomListActivity.class);
                break;
            case R.id.ll_jifen:
                // Same login gate as the address entry: without a stored userId, the user is sent
                // to login and the points shop is not opened.
                if(TextUtils.isEmpty(MMKVUtils.decodeString("userId"))){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                startActivity(JiFenShopActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the camera-usage notice and requests the camera permission only after the confirm
     * button is tapped.
     */
    private void showdialogCamera() {
        DialogUtils.showDialogPer(getActivity(), "相机权限使用说明", "实现您扫码、拍摄等功能。", "知道了",null
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        initCameraPermission();
                    }
                }, null);
    }

    private void initCameraPermission() {
        // Builds an EasyPermission only if the location flow has not already created one;
        // otherwise that instance is reconfigured for the camera.
        if(easyPermission==null){
            easyPermission=EasyPermission.build();
        }
        easyPermission.mContext(getActivity()).mPerms(Manifest.permission.CAMERA)
                .mResult(new EasyPermissionResult() {
                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);
                        // Granting camera access opens the scan screen with tag 1.
                        Intent intent = new Intent(getActivity(), SaoActivity.class);
                        intent.putExtra("tag",1);
                        startActivity(intent);
                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, List<String> perms) {
                        super.onPermissionsDismiss(requestCode, perms);
                        Toast.makeText(getActivity(), "请打开相机权限", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public boolean onDismissAsk(int requestCode, List<String> perms) {
                        // When the user has chosen not to be asked again, the app details screen
                        // is opened with a prompt to enable the camera, and true is returned to
                        // the library.
                        easyPermission.openAppDetails(getActivity(),
                                "请打开相机权限");
                        return true;
                    }
                });
        easyPermission.requestPermission();
    }

    /**
     * The banner starts with the still-empty lists here; getPictureData fills them and calls
     * setBannerData again.
     */
    @Override
    public void initView() {
        super.initView();
        //设置banner样式（圆形指示器加标题）
        mBanner.setBannerStyle(4);
        //设置图片加载器
        mBanner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        setBannerData();
    }

    @Override
    public void initData() {
        super.initData();
        // Cleared here so a fragment that reloads after a refresh accepts responses again; the
        // three fetches then run in parallel, with no ordering between their replies.
        isDestory=false;
        //获取广告的值
        getPictureData();
        //获取精品推荐和限时特价值
        getGoodsData();
        //获取新闻数据
        getNewsData();
    }

    /**
     * Loads the list for the current newsType. The list is emptied before the new items are added,
     * so a reply with no items clears the previous tab's news rather than leaving it in place.
     */
    private void getNewsData() {
        //获取首页新闻
        retrofit.getNewsList(newsType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonBean bean) {
                        // A null reply only shows a toast; this check comes before the isDestory
                        // check.
                        if(bean==null){
                            Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(isDestory){
                            return;
                        }
                        // Pushing the emptied list first means that, when new_list is null or
                        // empty, the adapter still ends up showing nothing.
                        datasNews.clear();
                        newsadapter.setDatas(datasNews);
                        if(bean.getNew_list()!=null&&bean.getNew_list().size()>0){
                            datasNews.addAll(bean.getNew_list());
                            newsadapter.setDatas(datasNews);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Both error branches choose the toast by checking whether the exception's
                        // text contains "SocketTimeoutException"; any other failure shows the
                        // generic error message.
                        if(isDestory){
                            return;
                        }
                        dismissProgressDialog();
                        if (throwable.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(getActivity(), R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), R.string.errormsg, Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fills the two flash-sale cards and the two recommended cards from one response.
     */
    private void getGoodsData() {
        retrofit.getShouYeGoods()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ManagementBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ManagementBean bean) {
                        if(bean==null){
                            Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(isDestory){
                            return;
                        }
                        // Only lists of exactly one or two items are drawn; with one item the
                        // second card keeps whatever it showed before, and any other size leaves
                        // both cards unchanged.
                        if(bean.getSkillGoodsList()!=null&&bean.getSkillGoodsList().size()>0){
                            if(bean.getSkillGoodsList().size()==1){
                                // List items are cast to GoodsBean, so the response must hold
                                // GoodsBean elements at these positions.
                                GoodsBean goodsBean=(GoodsBean) bean.getSkillGoodsList().get(0);
                                Glide.with(getActivity()).load(goodsBean.getGoodsShortImg()).placeholder(R.mipmap.tu).into(iv_miaosha1);
                                tv_ms_name1.setText(goodsBean.getGoodsShortName());
                                // Flash-sale cards show getSeckilPrice as the current price, while
                                // recommended cards below use getGoodsNewPrice; both show
                                // getGoodsOldPrice in the struck-through label.
                                tv_miaosha_price1.setText("￥"+goodsBean.getSeckilPrice());
                                tv_miaosha_left_yuan.setText("￥"+goodsBean.getGoodsOldPrice());
                            }
                            if(bean.getSkillGoodsList().size()==2){
                                GoodsBean goodsBean=(GoodsBean) bean.getSkillGoodsList().get(0);
                                Glide.with(getActivity()).load(goodsBean.getGoodsShortImg()).placeholder(R.mipmap.tu).into(iv_miaosha1);
                                tv_ms_name1.setText(goodsBean.getGoodsShortName());
                                tv_miaosha_price1.setText("￥"+goodsBean.getSeckilPrice());
                                tv_miaosha_left_yuan.setText("￥"+goodsBean.getGoodsOldPrice());
                                goodsBean=(GoodsBean) bean.getSkillGoodsList().get(1);
                                Glide.with(getActivity()).load(goodsBean.getGoodsShortImg()).placeholder(R.mipmap.tu).into(iv_miaosha2);
                                tv_ms_name2.setText(goodsBean.getGoodsShortName());
                                tv_miaosha_price2.setText("￥"+goodsBean.getSeckilPrice());
                                tv_miaosha_right_yuan.setText("￥"+goodsBean.getGoodsOldPrice());
                            }
                        }

                        if(bean.getTuijianGoodsList()!=null&&bean.getTuijianGoodsList().size()>0){
                            if(bean.getTuijianGoodsList().size()==1){
                                GoodsBean goodsBean=(GoodsBean) bean.getTuijianGoodsList().get(0);
                                Glide.with(getActivity()).load(goodsBean.getGoodsShortImg()).placeholder(R.mipmap.tu).into(iv_tuijian1);
                                tv_tj_name1.setText(goodsBean.getGoodsShortName());
                                tv_tuijian_price1.setText("￥"+goodsBean.getGoodsNewPrice());
                                tv_tui_left_yuan.setText("￥"+goodsBean.getGoodsOldPrice());
                            }
                            if(bean.getTuijianGoodsList().size()==2){
                                GoodsBean goodsBean=(GoodsBean) bean.getTuijianGoodsList().get(0);
                                Glide.with(getActivity()).load(goodsBean.getGoodsShortImg()).placeholder(R.mipmap.tu).into(iv_tuijian1);
                                tv_tj_name1.setText(goodsBean.getGoodsShortName());
                                tv_tuijian_price1.setText("￥"+goodsBean.getGoodsNewPrice());
                                tv_tui_left_yuan.setText("￥"+goodsBean.getGoodsOldPrice());

                                goodsBean=(GoodsBean) bean.getTuijianGoodsList().get(1);
                                Glide.with(getActivity()).load(goodsBean.getGoodsShortImg()).placeholder(R.mipmap.tu).into(iv_tuijian2);
                                tv_tj_name2.setText(goodsBean.getGoodsShortName());
                                tv_tuijian_price2.setText("￥"+goodsBean.getGoodsNewPrice());
                                tv_tui_right_yuan.setText("￥"+goodsBean.getGoodsOldPrice());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if(isDestory){
                            return;
                        }
                        dismissProgressDialog();
                        if (throwable.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(getActivity(), R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), R.string.errormsg, Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Requests the banner entries with these fixed arguments and rebuilds images, titles and
     * picBeans from the reply.
     */
    private void getPictureData() {
        retrofit.getManagerment("","2","1","1","")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ManagementBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ManagementBean bean) {
                        if(bean==null){
                            Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(isDestory){
                            return;
                        }
                        // All three lists are cleared even when the reply has no items, so an
                        // empty list empties the banner.
                        images.clear();
                        titles.clear();
                        picBeans.clear();
                        if(bean.getList()!=null&&bean.getList().size()>0){
                            for(AppManagementBean manbean:bean.getList()){
                                images.add(manbean.getAppManageBgUrl());
                                titles.add(manbean.getAppManageName());
                                picBeans.add(manbean);
                            }
                        }
                        // Restarts the banner with the refreshed lists; the click listener is set
                        // again on each call.
                        setBannerData();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if(isDestory){
                            return;
                        }
                        dismissProgressDialog();
                        if (throwable.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(getActivity(), R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), R.string.errormsg, Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads the current lists into the banner and starts it. The click listener reads picBeans
     * when the tap happens, so it always sees the latest data.
     */
    private void setBannerData(){
        mBanner.setImages(images);
        mBanner.setBannerTitles(titles);
        //设置指示器位置（当banner模式中有指示器时）
        mBanner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        mBanner.start();
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The rotation URL type picks the target screen: "0" opens
                // BianLiDianDetailActivity and "1" opens RestaurantDetailActivity, each given
                // getAppManageRotationUrl as the "id" extra; any other type ignores the tap.
                if(TextUtils.equals(picBeans.get(position).getAppManageRotationUrl_type(),"0")){
                    Intent intent=new Intent(getActivity(), BianLiDianDetailActivity.class);
                    intent.putExtra("id",picBeans.get(position).getAppManageRotationUrl());
                    startActivity(intent);
                }else if(TextUtils.equals(picBeans.get(position).getAppManageRotationUrl_type(),"1")){
                    Intent intent=new Intent(getActivity(), RestaurantDetailActivity.class);
                    intent.putExtra("id",picBeans.get(position).getAppManageRotationUrl());
                    startActivity(intent);
                }
            }
        });
    }

    //重写ImageLoader
    public class GlideImageLoader extends ImageLoader {
        /**
         * Glide is bound to the fragment's activity rather than the context passed in, and any
         * exception during the load is caught without further handling.
         */
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //使用glide框架加载图片
            try {
                Glide.with(getActivity()).load(path).into(imageView);
            } catch (Exception e) {
            }
        }

        @Override
        public ImageView createImageView(Context context) {
            // Each banner page is a RoundImageView, so the images are drawn through that view.
            RoundImageView imageView = new RoundImageView(context);
            return imageView;
        }
    }

    @Override
    public void onStop() {
        // Autoplay is halted while the fragment is not visible and resumed from onResume.
        super.onStop();
        //banner停止轮播
        mBanner.stopAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null-checked because onResume may run while the banner field has not been injected.
        if(mBanner!=null){
            //banner继续轮播
            mBanner.start();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in init, marks the fragment destroyed so pending
        // callbacks return early, and cancels the countdown chain.
        super.onDestroy();
        if(myReceiver!=null){
            getActivity().unregisterReceiver(myReceiver);
        }
        isDestory=true;
        timeHandler.removeCallbacks(timeRunnable);
    }

    /**
     * Created and registered in init; non-null from then on, which is what the check in onDestroy
     * relies on.
     */
    MyReceiver myReceiver;

    /**
     * Handles "location" broadcasts. The "tag" extra picks which label to update: 1 sets the
     * current temperature, 2 the low/high range, 3 the address. Other values change no label.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
           String isVisible = isResumed()+"";//在已经显示
           Log.i("isVisible","===="+isVisible);
           // Broadcasts that arrive while the fragment is not resumed are dropped entirely,
           // including their weather and address values.
           if(!isResumed()){
               return;
           }
           if(fuJin_fwqFragment==null){
               fuJin_fwqFragment=new FuJin_FWQFragment();
           }
           // Every accepted broadcast puts the service-area fragment into the nearby frame,
           // whichever nearby tab is currently selected.
           getChildFragmentManager().beginTransaction().replace(R.id.framelayout_fujin, fuJin_fwqFragment).commit();
           if(intent.getIntExtra("tag",0)==1){
               // The city and weather extras are read but only the temperature is shown, with "℃"
               // appended.
               String temperature=intent.getStringExtra("temperature");
               String city=intent.getStringExtra("city");
               String weather=intent.getStringExtra("weather");
               tv_tem_now.setText(temperature+"℃");
           }else if(intent.getIntExtra("tag",0)==2){
               String lowtemperature=intent.getStringExtra("lowtemperature");
               String highttemperature=intent.getStringExtra("highttemperature");
               tv_tem.setText(lowtemperature+"/"+highttemperature);
           }else if(intent.getIntExtra("tag",0)==3){
               String address=intent.getStringExtra("nowaddress");
               tv_address.setText(address);
           }
        }

    }
}
