/*
 * Serves as a dashboard for the current unit. init styles the status bar, builds the Api client,
 * sets the current year and month as the data period, takes the title from MMKV and hides tiles
 * according to the stored post id. getData requests the period's figures off the main thread and,
 * on success, initInfo writes revenue and transaction count into two TextViews. Pull-to-refresh
 * and the year/month picker both call getData again, and the picker first replaces years and
 * months. Most tiles open a WebView screen whose relative URL carries the unitId or otoUnitId from
 * MMKV. isDestory stops late network callbacks from touching the screen after destruction.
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

public class FuWuQuMainActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.iv_message)
    private ImageView iv_message;
    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;
    //线上经营分析
    @ViewInject(R.id.ll_fenxi)
    private LinearLayout ll_fenxi;
    //线上总览
    @ViewInject(R.id.ll_zonglan)
    private LinearLayout ll_zonglan;
    //车流数据
    @ViewInject(R.id.ll_cheliu)
    private LinearLayout ll_cheliu;
    //人流数据
    @ViewInject(R.id.ll_renliu)
    private LinearLayout ll_renliu;
    //线下经营分析
    @ViewInject(R.id.ll_fenxi_xia)
    private LinearLayout ll_fenxi_xia;
    //线下总览
    @ViewInject(R.id.ll_zonglan_xia)
    private LinearLayout ll_zonglan_xia;
    //商品审核
    @ViewInject(R.id.ll_goods_shenhe)
    private LinearLayout ll_goods_shenhe;
    //车流收入对比
    @ViewInject(R.id.ll_cheliu_vs)
    private LinearLayout ll_cheliu_vs;
    //人流收入对比
    @ViewInject(R.id.ll_renliu_vs)
    private LinearLayout ll_renliu_vs;
    @ViewInject(R.id.ll_tufa)
    private LinearLayout ll_tufa;
    //调配一览
    @ViewInject(R.id.ll_diaopei)
    private LinearLayout ll_diaopei;
    //上报信息
    @ViewInject(R.id.ll_upload)
    private LinearLayout ll_upload;
    //上报信息
    @ViewInject(R.id.ll_upload22)
    private LinearLayout ll_upload22;
    @ViewInject(R.id.ll_empty_view)
    private LinearLayout ll_empty_view;
    //数据时间选择
    @ViewInject(R.id.ll_date)
    private LinearLayout ll_date;
    //线上table的ll1
    @ViewInject(R.id.ll_row1)
    private LinearLayout ll_row1;
    //线上table的ll2
    @ViewInject(R.id.ll_row2)
    private LinearLayout ll_row2;
    //线上table的ll3
    @ViewInject(R.id.ll_row3)
    private LinearLayout ll_row3;
    //运营收益
    @ViewInject(R.id.tv_yye)
    private TextView tv_yye;
    //交易数量
    @ViewInject(R.id.tv_number)
    private TextView tv_number;
    @ViewInject(R.id.ll_yingji)
    private LinearLayout ll_yingji;
    //数据时间
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.ll_yujing_empty_view)
    private LinearLayout ll_yujing_empty_view;
    @ViewInject(R.id.ll_num)
    private LinearLayout ll_num;

    /**
     * Holds the map from the most recent successful response; initInfo reads it, so it is assigned
     * before initInfo is called.
     */
    private CommonBean.MapBean bean = null;
    private Api retrofit;
    /**
     * years and months together form the period sent to the server as years-months and shown in
     * tv_date. init and the date picker are the only places that write them.
     */
    private String years;
    private String months;
    /**
     * Set in onDestroy and checked in the Observer callbacks, which can arrive after the activity
     * is gone.
     */
    private boolean isDestory = false;

    @Override
    public void init() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.tran)
                .init();
        // The same Api instance serves every getData call.
        retrofit = new RetrofitManager().createReq(Api.class);
        Calendar calendar = Calendar.getInstance();
        years = calendar.get(Calendar.YEAR) + "";
        // Calendar.MONTH counts from 0, so 1 is added. The next lines pad single digits so the
        // period has two month digits, e.g. 2 + 1 = 3 becomes "03".
        months = (calendar.get(Calendar.MONTH) + 1) + "";
        if (Integer.parseInt(months) < 10) {
            months = "0" + months;
        }
        tv_date.setText(years + "年" + months + "月");
        // The title is the unit name stored in MMKV under "unitName".
        tv_title.setText(MMKVUtils.decodeString("unitName"));

        //根据岗位隐藏不同指标
        String userPostId = MMKVUtils.decodeString("userPostId");

        // Each branch hides tiles for one fixed post id read from MMKV. An id that matches no
        // branch leaves every view as the layout defines it.
        if (TextUtils.equals(userPostId, "7c742cbb3b2048dd8239435b4e0a8927")) {//巡查员
            // INVISIBLE keeps the tile's space in the row, unlike the GONE used in the other
            // branches.
            ll_goods_shenhe.setVisibility(View.INVISIBLE);
        } else if (TextUtils.equals(userPostId, "68c70f1bda8f4bd5a209b2577c9119f4")) {//安全员
            //隐藏收益，交易量，应急上报
            ll_row2.setVisibility(View.GONE);
            ll_row3.setVisibility(View.GONE);
            ll_yingji.setVisibility(View.GONE);
        } else if (TextUtils.equals(userPostId, "6264a6a2235c445f9dae512786931631")) {//收费员
            ll_upload.setVisibility(View.GONE);
            // The placeholder views are made visible where ll_upload and ll_tufa are removed.
            ll_empty_view.setVisibility(View.VISIBLE);
            ll_tufa.setVisibility(View.GONE);
            ll_yujing_empty_view.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(userPostId, "54c1046caae94288a58804568b6ffcae")) {//外联员
            ll_row1.setVisibility(View.GONE);
            ll_row3.setVisibility(View.GONE);
            ll_cheliu_vs.setVisibility(View.GONE);
            ll_renliu_vs.setVisibility(View.GONE);
            ll_diaopei.setVisibility(View.GONE);
            ll_upload22.setVisibility(View.VISIBLE);
            ll_date.setVisibility(View.GONE);
            ll_num.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        getData();
    }

    @Override
    public void initView() {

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
        ll_tufa.setOnClickListener(this);
        ll_diaopei.setOnClickListener(this);
        ll_upload.setOnClickListener(this);
        ll_upload22.setOnClickListener(this);
        iv_message.setOnClickListener(this);
        ll_goods_shenhe.setOnClickListener(this);

        // A pull-down refresh re-fetches the period currently shown in tv_date.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });
    }

    public void getData() {
        // Offline, only the refresh spinner is stopped: no dialog, no toast, and the figures on
        // screen stay as they were.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            refreshLayout.finishRefresh();
            return;
        }
        showProgressDialog();
        // The request passes "2", the unitId from MMKV and the period, e.g. a year followed by
        // "-03". Subscription runs on the io scheduler and results arrive on the main thread, so
        // the views can be updated directly.
        retrofit.getServiceData("2", MMKVUtils.decodeString("unitId"), years + "-" + months)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonBean value) {
                        // The dialog and the refresh spinner are cleared before any check, so they
                        // stop even for a null value or a destroyed activity.
                        dismissProgressDialog();
                        refreshLayout.finishRefresh();
                        if (value == null) {
                            Toast.makeText(FuWuQuMainActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The null check comes first, so a null value still shows its toast after
                        // destruction; any other value is ignored once the activity is destroyed.
                        if (isDestory) {
                            return;
                        }
                        // Success is the string "true" together with a non-null map. Anything else
                        // leaves the previous figures on screen without a message.
                        if (TextUtils.equals(value.getSuccess(), "true") && value.getMap() != null) {
                            bean = value.getMap();
                            initInfo();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        refreshLayout.finishRefresh();
                        // Timeouts are recognised by the exception's class name appearing in its
                        // toString text. Every other error gets the generic message.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(FuWuQuMainActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(FuWuQuMainActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initInfo() {
        // TextUtils.isEmpty treats both null and "" as empty, and either shows ￥0.00. Any other
        // value is shown as sent, with the ￥ prefix added.
        tv_yye.setText(TextUtils.isEmpty(bean.getSumMoney()) ? "￥0.00" : "￥" + bean.getSumMoney());
        tv_number.setText(bean.getJiaoyiCount());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.iv_message:
                Intent messageIntent = new Intent(this, WebViewActivity.class);
                messageIntent.putExtra("url","frontPage/app_html/html/fuwuqu/operation-supervision.html");
                messageIntent.putExtra("title","运行监管");
                startActivity(messageIntent);
                break;
            case R.id.ll_fenxi:
                Intent fenxiIntent = new Intent(this, FenXiActivity.class);
                // Online pages pass the unitId from MMKV as id, while the offline variants below
                // pass otoUnitId, and all of them add state=2. The path is appended to the base
                // URL by FenXiActivity or ZongLanActivity.
                fenxiIntent.putExtra("url", "frontPage/app_html/html/fuwuqu/fwq-business-analysis.html?id=" + MMKVUtils.decodeString("unitId") + "&state=2");
                fenxiIntent.putExtra("title", "线上经营分析");
                startActivity(fenxiIntent);
                break;
            case R.id.ll_fenxi_xia:
                Intent fenxi_xiaIntent = new Intent(this, FenXiActivity.class);
                fenxi_xiaIntent.putExtra("url", "frontPage/app_html/html/fuwuqu/fwq-business-analysis-offline.html?id=" + MMKVUtils.decodeString("otoUnitId") + "&state=2");
                fenxi_xiaIntent.putExtra("title", "线下经营分析");
                startActivity(fenxi_xiaIntent);
                break;
            case R.id.ll_zonglan:
                Intent zonglanIntent = new Intent(this, ZongLanActivity.class);
                zonglanIntent.putExtra("url", "frontPage/app_html/html/fuwuqu/fwq-data-screen.html?id=" + MMKVUtils.decodeString("unitId") + "&state=2");
                zonglanIntent.putExtra("title", "线上数据总览");
                startActivity(zonglanIntent);
                break;
            case R.id.ll_zonglan_xia:
                Intent zonglan_xiaIntent = new Intent(this, ZongLanActivity.class);
                zonglan_xiaIntent.putExtra("url", "frontPage/app_html/html/fuwuqu/fwq-data-screen-offline.html?id=" + MMKVUtils.decodeString("otoUnitId") + "&state=2");
                zonglan_xiaIntent.putExtra("title", "线下数据总览");
                startActivity(zonglan_xiaIntent);
                break;
            case R.id.ll_cheliu:
                Intent cheliuIntent = new Intent(this, ZongLanActivity.class);
                cheliuIntent.putExtra("url", "frontPage/app_html/html/fuwuqu/fwq-cheliu.html?id=" + MMKVUtils.decodeString("unitId") + "&state=2");
                cheliuIntent.putExtra("title", "车流数据");
                startActivity(cheliuIntent);
                break;
            case R.id.ll_renliu:
                Intent renliuIntent = new Intent(this, ZongLanActivity.class);
                renliuIntent.putExtra("url", "frontPage/app_html/html/fuwuqu/fwq-renliu.html?id=" + MMKVUtils.decodeString("unitId") + "&state=2");
                renliuIntent.putExtra("title", "人流数据");
                startActivity(renliuIntent);
                break;
            case R.id.ll_cheliu_vs:
                Intent cheliunIntent = new Intent(this, ZongLanActivity.class);
                cheliunIntent.putExtra("url", "frontPage/app_html/html/fuwuqu/fwq-cheshou-compare.html?id=" + MMKVUtils.decodeString("unitId") + "&state=2");
                cheliunIntent.putExtra("title", "车流收入对比");
                startActivity(cheliunIntent);
                break;
            case R.id.ll_renliu_vs:
                Intent renliunIntent = new Intent(this, ZongLanActivity.class);
                renliunIntent.putExtra("url", "frontPage/app_html/html/fuwuqu/fwq-renshou-compare.html?id=" + MMKVUtils.decodeString("unitId") + "&state=2");
                renliunIntent.putExtra("title", "人流收入对比");
                startActivity(renliunIntent);
                break;
            case R.id.ll_tufa:
                // The two tiles without extras use the overload that takes only a target class.
                startActivity(TuFaActivity.class);
                break;
            case R.id.ll_diaopei:
                startActivity(DiaoPeiActivity.class);
                break;
            // Both upload tiles fall through to the same case and open the same page.
            case R.id.ll_upload:
            case R.id.ll_upload22:
                Intent uploadIntent = new Intent(this, WebViewActivity.class);
                // Unlike the other pages, this one takes the unit as service_area_id and has no
                // state parameter.
                uploadIntent.putExtra("url", "frontPage/app_html/html/fuwuqu/fwq-info-upload.html?service_area_id="+MMKVUtils.decodeString("unitId"));
                uploadIntent.putExtra("title", "上报信息");
                startActivity(uploadIntent);
                break;
            case R.id.ll_date:
                onYearMonthPicker();
                break;
            case R.id.ll_goods_shenhe:
                startActivity(GoodsShenHeListActivity.class);
                break;

        }
    }


    public void onYearMonthPicker() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        // 1：年月选择模式
        CustomHeaderAndFooterPicker picker = new CustomHeaderAndFooterPicker(this, 1);
        // The picker spans January 2000 to January 2100 and starts on the current month, not on
        // the period being shown.
        picker.setRangeEnd(2100, 1);
        picker.setRangeStart(2000, 1);
        picker.setSelectedItem(currentYear, currentMonth);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                // The picker's strings replace the period as they are, then tv_date and the data
                // are refreshed for it.
                years = year;
                months = month;
                tv_date.setText(FuWuQuMainActivity.this.years + "年" + FuWuQuMainActivity.this.months + "月");
                getData();
            }
        });
        picker.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set after super.onDestroy; callbacks checked after this point return early.
        isDestory = true;
    }

    @Override
    public int initLayout() {
        return R.layout.activity_main_fuwuqu;
    }
}
