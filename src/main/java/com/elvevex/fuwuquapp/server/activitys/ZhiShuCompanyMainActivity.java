/*
 * Shows a monthly turnover and transaction count for the stored unit, and sends each tile tap on
 * to a web page or another screen. init reads the current year and month, the unit name and the
 * stored role id. It then hides tiles by role and picks the state value sent to the server.
 * getData is called from initData, from pull-to-refresh and from the month picker; it sends state,
 * unit id and a year-month string, and on success stores the returned map in bean so initInfo can
 * fill the two figures. The same role id also picks which page path and state query each analysis
 * or overview tile opens in onClick.
 */
package com.elvevex.fuwuquapp.server.activitys;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.WebViewActivity;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.server.CommonBean;
import com.elvevex.fuwuquapp.server.CustomHeaderAndFooterPicker;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

import luojie.hnulab.librarydemo.picker.DatePicker;

import org.xutils.view.annotation.ViewInject;

public class ZhiShuCompanyMainActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.img_back)
    private ImageView img_back;;
    //主体部分
    @ViewInject(R.id.ll_pingjia)
    private LinearLayout ll_pingjia;//统计评价
    @ViewInject(R.id.ll_date)
    private LinearLayout ll_date;//切换日期
    @ViewInject(R.id.tv_date)
    private TextView tv_date;//日期
    @ViewInject(R.id.ll_fenxi)
    private LinearLayout ll_fenxi;//线上经营数据分析
    @ViewInject(R.id.ll_fenxi_xia)
    private LinearLayout ll_fenxi_xia;//线下经营数据分析
    @ViewInject(R.id.ll_houtai)
    private LinearLayout ll_houtai;//后台地运行
    @ViewInject(R.id.ll_zonglan)
    private LinearLayout ll_zonglan;//线上数据总览
    @ViewInject(R.id.ll_zonglan_xia)
    private LinearLayout ll_zonglan_xia;//线下数据总览


    @ViewInject(R.id.ll_cheliu)
    private LinearLayout ll_cheliu;//车流数据
    @ViewInject(R.id.ll_renliu)
    private LinearLayout ll_renliu;//人流数据
    @ViewInject(R.id.ll_cheliu_vs)
    private LinearLayout ll_cheliu_vs;//车流收入对比
    @ViewInject(R.id.ll_renliu_vs)
    private LinearLayout ll_renliu_vs;//人流收入对比
    @ViewInject(R.id.ll_diaopei)
    private LinearLayout ll_diaopei;//调配数据
    @ViewInject(R.id.ll_empty_view)
    private LinearLayout ll_empty_view;//app服务区空白


    @ViewInject(R.id.ll_tufa)
    private LinearLayout ll_tufa;//突发事件


    //下部数据
    @ViewInject(R.id.tv_title)
    private TextView tv_title;//标题
    @ViewInject(R.id.tv_yye)
    private TextView tv_yye;//营业额
    @ViewInject(R.id.tv_number)
    private TextView tv_number;//交易数
    @ViewInject(R.id.ll_num)
    private LinearLayout ll_num;

    @ViewInject(R.id.iv_message)
    private ImageView iv_message;//右上角消息图标

    //刷新控件
    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;

    @ViewInject(R.id.ll_row1)
    private LinearLayout ll_row1;
    @ViewInject(R.id.ll_row2)
    private LinearLayout ll_row2;
    @ViewInject(R.id.ll_row3)
    private LinearLayout ll_row3;
    @ViewInject(R.id.ll_yujing)
    private LinearLayout ll_yujing;//预警


    private Api retrofit;

    /**
     * Holds the map from the last successful response; it stays null until one arrives, and
     * initInfo reads it only after onNext has set it.
     */
    private CommonBean.MapBean bean = null;
    /**
     * Set in onDestroy so that a response arriving after the screen is gone does not touch views;
     * onNext checks it only after the null check, so a null response still shows a toast.
     */
    private boolean isDestory = false;

    /**
     * Kept as strings because they are joined into both the date label and the request date; init
     * pads months to two digits, while the picker callback stores whatever strings it delivers.
     */
    private String years;//年份
    private String months;//月份

    /**
     * Stays empty if nothing is stored, in which case no branch in init matches, every tile stays
     * visible, and the analysis and overview tiles open without a url extra.
     */
    private String userPostId = "";//用户角色
    /**
     * Role code sent as the first argument of getServiceData; init sets 3 or 4 for two of the role
     * ids and keeps 2 for the other three and for an unknown one.
     */
    private String state = "2";//用于接口

    @Override
    public int initLayout() {
        return R.layout.activity_main_company_zhishu;
    }

    @Override
    public void initView() {

    }

    @Override
    public void init() {

        ImmersionBar.with(this).statusBarDarkFont(false).
                fitsSystemWindows(false).statusBarColor(R.color.tran).init();
        // getData calls through this instance, so it has to be created before any request is made.
        retrofit = new RetrofitManager().createReq(Api.class);


        Calendar calendar = Calendar.getInstance();
        years = calendar.get(Calendar.YEAR)+"";
        // Calendar.MONTH is zero-based, so 1 is added to get the calendar month number.
        months = (calendar.get(Calendar.MONTH)+1)+"";
        // Pads one-digit months so the request date has a two-digit month, e.g. month 3 becomes
        // "03" and the label ends in 03月.
        if (Integer.parseInt(months) < 10){
            months = "0"+months;
        }
        tv_date.setText(years+"年"+months+"月");

        // The header title is the unit name stored in MMKV under unitName.
        tv_title.setText(MMKVUtils.decodeString("unitName"));

        //用户角色id      --服务商：2    代管商：3    场站：4
        userPostId = MMKVUtils.decodeString("userPostId");

        // Each branch hides the tiles that role does not use and sets state for the request; the
        // ids are compared as exact strings, so any other role id falls through with every tile
        // shown and state left at 2.
        if (TextUtils.equals(userPostId, "526577a3d03143c3b909583cb6e02f94")){//服务商

            ll_tufa.setVisibility(View.GONE);
            ll_empty_view.setVisibility(View.VISIBLE);
            state = "2";
        }else if (TextUtils.equals(userPostId, "def2352a84504e3399cd6f16cc625e14")){//代管商

            ll_pingjia.setVisibility(View.GONE);
            ll_yujing.setVisibility(View.GONE);
            state = "3";
        }else if (TextUtils.equals(userPostId, "b3bcada100924b47ba1c9f4270974e54")){//场站

            // For this role only the first row of tiles stays; rows two and three and the warning
            // area are hidden.
            ll_row2.setVisibility(View.GONE);
            ll_row3.setVisibility(View.GONE);
            ll_yujing.setVisibility(View.GONE);
            state = "4";
        }else if (TextUtils.equals(userPostId, "b75128c880b941fcab6321945a3c8ab5")){//服务易

            ll_row2.setVisibility(View.GONE);
            ll_row3.setVisibility(View.GONE);
            ll_yujing.setVisibility(View.GONE);
            state = "2";
        }else if (TextUtils.equals(userPostId, "00b073fc9cae4f4e9286ba94cbdca2ae")){//指数公司

            // Hiding ll_date means this role cannot open the picker, so its requests always use
            // the month set in init.
            ll_houtai.setVisibility(View.GONE);
            ll_diaopei.setVisibility(View.GONE);
            ll_date.setVisibility(View.GONE);
            ll_num.setVisibility(View.GONE);
            state = "2";
        }
    }

    @Override
    public void initEvent() {

        ll_fenxi.setOnClickListener(this);
        ll_fenxi_xia.setOnClickListener(this);
        ll_date.setOnClickListener(this);
        ll_zonglan.setOnClickListener(this);
        ll_zonglan_xia.setOnClickListener(this);
        ll_cheliu.setOnClickListener(this);
        ll_renliu.setOnClickListener(this);
        ll_cheliu_vs.setOnClickListener(this);
        ll_renliu_vs.setOnClickListener(this);
        img_back.setOnClickListener(this);
        ll_diaopei.setOnClickListener(this);
        ll_pingjia.setOnClickListener(this);
        iv_message.setOnClickListener(this);
        ll_tufa.setOnClickListener(this);
        //刷新控件监听事件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });
    }

    @Override
    public void initData() {

        getData();
    }

    /**
     * Requests the figures for the role state, the stored unit id and the selected month, then
     * handles the result on the main thread. With no network it only stops the refresh animation,
     * so the figures already shown remain.
     */
    public void getData(){
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            refreshLayout.finishRefresh();
            return;
        }
        showProgressDialog();
        Observer<CommonBean> observer = new Observer<CommonBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonBean bean) {
                // Dialog and refresh are stopped before any check, so a null or unsuccessful
                // response does not leave them running.
                dismissProgressDialog();
                refreshLayout.finishRefresh();
                if (bean == null) {
                    Toast.makeText(ZhiShuCompanyMainActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (isDestory) {
                    return;
                }
                // Only a success value of exactly "true" with a non-null map replaces bean;
                // otherwise the previous figures stay on screen and no message is shown.
                if (TextUtils.equals(bean.getSuccess(), "true") && bean.getMap() != null) {
                    ZhiShuCompanyMainActivity.this.bean = bean.getMap();
                    initInfo();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isDestory)
                    return;
                dismissProgressDialog();
                refreshLayout.finishRefresh();
                // Matches on the exception's text, so any error whose toString contains
                // SocketTimeoutException gets the timeout message and all others get the generic
                // one.
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(ZhiShuCompanyMainActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ZhiShuCompanyMainActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        };

        // The third argument joins years and months with a hyphen, so its month format is whatever
        // init or the picker stored.
        retrofit.getServiceData(state,MMKVUtils.decodeString("unitId"),years+"-"+months)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Turnover gets a ￥ prefix and falls back to ￥0.00 when the amount is null or empty; the
     * transaction count is shown as returned.
     */
    private void initInfo(){
        tv_yye.setText(TextUtils.isEmpty(bean.getSumMoney())?"￥0.00":"￥"+bean.getSumMoney());
        tv_number.setText(bean.getJiaoyiCount());
    }


    /**
     * Routes each tile to its screen. For the analysis and overview tiles the url depends on the
     * role: the two ids in each first branch share one page, the other two ids get their own, and
     * a role matching none of them gets only a title extra.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_fenxi:
                Intent intent1 = new Intent(ZhiShuCompanyMainActivity.this,FenXi_AllCompanyActivity.class);
                if (TextUtils.equals(userPostId, "526577a3d03143c3b909583cb6e02f94")||TextUtils.equals(userPostId, "b75128c880b941fcab6321945a3c8ab5")){

                    intent1.putExtra("url","frontPage/app_html/html/zgs/zgs-business-analysis.html?id="+
                            MMKVUtils.decodeString("unitId")+"&state=1");
                }else if (TextUtils.equals(userPostId, "def2352a84504e3399cd6f16cc625e14")){

                    intent1.putExtra("url","frontPage/app_html/html/zgs/jyb-business-analysis-online.html?id="+
                            MMKVUtils.decodeString("unitId")+"&state=1");
                }else if (TextUtils.equals(userPostId, "b3bcada100924b47ba1c9f4270974e54")){

                    intent1.putExtra("url","frontPage/app_html/html/zgs/psb-business-analysis-online.html?id="+
                            MMKVUtils.decodeString("unitId")+"&state=1");
                }
                intent1.putExtra("title","线上经营分析");
                startActivity(intent1);
                break;
            case R.id.ll_fenxi_xia:
                Intent intent2 = new Intent(ZhiShuCompanyMainActivity.this,FenXiActivity.class);
                if (TextUtils.equals(userPostId, "526577a3d03143c3b909583cb6e02f94")||TextUtils.equals(userPostId, "b75128c880b941fcab6321945a3c8ab5")){

                    intent2.putExtra("url","frontPage/app_html/html/zgs/zgs-business-analysis-offline.html?id="+
                            MMKVUtils.decodeString("unitId")+"&state=1");
                }else if (TextUtils.equals(userPostId, "def2352a84504e3399cd6f16cc625e14")){

                    // Offline analysis passes state 4 for this role and state 3 for the next one,
                    // while the online pages above pass state 1 for every role.
                    intent2.putExtra("url","frontPage/app_html/html/zgs/jyb-business-analysis-offline.html?id="+
                            MMKVUtils.decodeString("unitId")+"&state=4");
                }else if (TextUtils.equals(userPostId, "b3bcada100924b47ba1c9f4270974e54")){

                    intent2.putExtra("url","frontPage/app_html/html/zgs/jyb-business-analysis-offline.html?id="+
                            MMKVUtils.decodeString("unitId")+"&state=3");
                }
                intent2.putExtra("title","线下经营分析");
                startActivity(intent2);
                break;
            case R.id.ll_zonglan:
                Intent intent3 = new Intent(ZhiShuCompanyMainActivity.this,ZongLanActivity.class);
                if (TextUtils.equals(userPostId, "526577a3d03143c3b909583cb6e02f94")||TextUtils.equals(userPostId, "b75128c880b941fcab6321945a3c8ab5")){

                    intent3.putExtra("url","frontPage/app_html/html/zgs/zgs-data-screen.html?id="+
                            MMKVUtils.decodeString("unitId")+"&state=1");
                }else if (TextUtils.equals(userPostId, "def2352a84504e3399cd6f16cc625e14")){

                    intent3.putExtra("url","frontPage/app_html/html/zgs/jyb-data-screen-online.html?id="+
                            MMKVUtils.decodeString("unitId")+"&state=1");
                }else if (TextUtils.equals(userPostId, "b3bcada100924b47ba1c9f4270974e54")){

                    intent3.putExtra("url","frontPage/app_html/html/zgs/psb-data-screen-online.html?id="+
                            MMKVUtils.decodeString("unitId")+"&state=1");
                }
                intent3.putExtra("title","线上数据总览");
                startActivity(intent3);
                break;
            case R.id.ll_zonglan_xia:
                Intent intent4 = new Intent(ZhiShuCompanyMainActivity.this,ZongLanActivity.class);
                if (TextUtils.equals(userPostId, "526577a3d03143c3b909583cb6e02f94")||TextUtils.equals(userPostId, "b75128c880b941fcab6321945a3c8ab5")){

                    intent4.putExtra("url","frontPage/app_html/html/fuwuqu/fwq-data-screen-offline.html?id="+
                            MMKVUtils.decodeString("unitId")+"&state=1");
                }else if (TextUtils.equals(userPostId, "def2352a84504e3399cd6f16cc625e14")){

                    // For this role the id in the query is the literal 0 rather than the stored
                    // unit id.
                    intent4.putExtra("url","frontPage/app_html/html/zgs/jyb-data-screen-offline.html?id="+
                            0+"&state=4");
                }else if (TextUtils.equals(userPostId, "b3bcada100924b47ba1c9f4270974e54")){

                    intent4.putExtra("url","frontPage/app_html/html/zgs/psb-data-screen-offline.html?id="+
                            MMKVUtils.decodeString("unitId")+"&state=3");
                }
                intent4.putExtra("title","线下数据总览");
                startActivity(intent4);
                break;
            // The traffic and comparison tiles open the same page for every role, always with the
            // stored unit id and state 1.
            case R.id.ll_cheliu:
                Intent intent5 = new Intent(ZhiShuCompanyMainActivity.this,ZongLanActivity.class);
                intent5.putExtra("url","frontPage/app_html/html/zgs/zgs-cheliu.html?id="+
                        MMKVUtils.decodeString("unitId")+"&state=1");
                intent5.putExtra("title","车流数据");
                startActivity(intent5);
                break;
            case R.id.ll_cheliu_vs:
                Intent intent6 = new Intent(ZhiShuCompanyMainActivity.this,ZongLanActivity.class);
                intent6.putExtra("url","frontPage/app_html/html/zgs/zgs-cheshou-compare.html?id="+
                        MMKVUtils.decodeString("unitId")+"&state=1");
                intent6.putExtra("title","车流收入对比");
                startActivity(intent6);
                break;
            case R.id.ll_renliu:
                Intent intent7 = new Intent(ZhiShuCompanyMainActivity.this,ZongLanActivity.class);
                intent7.putExtra("url","frontPage/app_html/html/zgs/zgs-renliu.html?id="+
                        MMKVUtils.decodeString("unitId")+"&state=1");
                intent7.putExtra("title","人流数据");
                startActivity(intent7);
                break;
            case R.id.ll_renliu_vs:
                Intent intent8 = new Intent(ZhiShuCompanyMainActivity.this,ZongLanActivity.class);
                intent8.putExtra("url","frontPage/app_html/html/zgs/zgs-renshou-compare.html?id="+
                        MMKVUtils.decodeString("unitId")+"&state=1");
                intent8.putExtra("title","人流收入对比");
                startActivity(intent8);
                break;
            case R.id.ll_date:
                onYearMonthPicker();
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_diaopei:
                startActivity(CompanyDiaoPeiActivity.class);
                break;
            case R.id.ll_pingjia:
                Intent intent9 = new Intent(ZhiShuCompanyMainActivity.this, WebViewActivity.class);
                intent9.putExtra("url", "frontPage/app_html/html/fuwuqu/assess.html");
                intent9.putExtra("title", "统计评价");
                startActivity(intent9);
                break;
            case R.id.iv_message:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "frontPage/app_html/html/fuwuqu/operation-supervision.html");
                intent.putExtra("title", "运行监管");
                startActivity(intent);
                break;
            case R.id.ll_tufa://突发事件

                startActivity(ZhiShu_TuFaListActivity.class);
                break;
            default:
                break;
        }
    }


    /**
     * Opens a year-month picker limited to 2000-01 through 2100-01 and preselected on the current
     * calendar month, not on the month currently shown; picking a month stores the strings,
     * updates the label and reloads.
     */
    public void onYearMonthPicker() {

        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH)+1;

        //年月选择模式
        CustomHeaderAndFooterPicker picker = new CustomHeaderAndFooterPicker(this, 1);
        picker.setRangeEnd(2100, 1);
        picker.setRangeStart(2000, 1);
        picker.setSelectedItem(year, month);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {

                // The picker's strings replace years and months directly, so their padding decides
                // the date sent by getData.
                ZhiShuCompanyMainActivity.this.years = year;
                ZhiShuCompanyMainActivity.this.months = month;
                tv_date.setText(ZhiShuCompanyMainActivity.this.years+"年"+ZhiShuCompanyMainActivity.this.months+"月");
                getData();
            }
        });
        picker.show();
    }





    /**
     * Only the flag stops late callbacks from reaching the views; the request itself keeps
     * running, because onSubscribe here stores no Disposable.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }
}
