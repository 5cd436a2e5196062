/*
 * Shows a month's figures for the unit whose id is stored under "unitId", and links to a set of
 * web-page screens about that unit. init sets years and months to the current month, then
 * initData, pull-to-refresh and the month picker each call getData. getData fetches the month with
 * Retrofit and RxJava and stores the returned map in bean, and initInfo writes its turnover and
 * count into the views. The callbacks share isDestory, which onDestroy sets, to skip UI work for a
 * destroyed screen. The tile URLs built in onClick use only the unit id, so the chosen month
 * affects only the figures fetched by getData.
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

/**
 * Its own listener for every clickable tile, with onClick telling them apart by view id.
 */
public class AllCompanyMainActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_date)
    private LinearLayout ll_date;
    @ViewInject(R.id.ll_zonglan)
    private LinearLayout ll_zonglan;
    @ViewInject(R.id.ll_zonglan_xia)
    private LinearLayout ll_zonglan_xia;
    @ViewInject(R.id.ll_fenxi)
    private LinearLayout ll_fenxi;
    @ViewInject(R.id.ll_fenxi_xia)
    private LinearLayout ll_fenxi_xia;
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_number)
    private TextView tv_number;
    //营业额
    @ViewInject(R.id.tv_yye)
    private TextView tv_yye;
    @ViewInject(R.id.ll_cheliu)
    private LinearLayout ll_cheliu;
    @ViewInject(R.id.ll_renliu)
    private LinearLayout ll_renliu;
    @ViewInject(R.id.ll_cheliu_vs)
    private LinearLayout ll_cheliu_vs;
    @ViewInject(R.id.ll_renliu_vs)
    private LinearLayout ll_renliu_vs;
    //日期选择
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.ll_tufa)
    private LinearLayout ll_tufa;
    @ViewInject(R.id.ll_diaopei)
    private LinearLayout ll_diaopei;
    @ViewInject(R.id.iv_message)
    private ImageView iv_message;
    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.ll_num)
    private LinearLayout ll_num;
    @ViewInject(R.id.ll_oil_data)
    private LinearLayout ll_oil_data;
    @ViewInject(R.id.ll_qi_data)
    private LinearLayout ll_qi_data;
    @ViewInject(R.id.ll_row2)
    private LinearLayout ll_row2;
    /**
     * Year and zero-padded month strings, joined as "year-month" for the request and as the date
     * label; the picker callback overwrites them with the strings it returns.
     */
    private String years, months;
    /**
     * The last successful response map. It stays null until the first success, and initInfo reads
     * it only right after it is assigned.
     */
    private CommonBean.MapBean bean = null;
    private Api retrofit;
    /**
     * Set in onDestroy; the response callbacks check it before touching the screen.
     */
    private boolean isDestory = false;

    @Override
    public int initLayout() {
        return R.layout.activity_main_company;
    }

    @Override
    public void initView() {

    }

    @Override
    public void init() {
        // Transparent status bar with light icons, and the content is not pushed below it.
        ImmersionBar.with(this).statusBarDarkFont(false).fitsSystemWindows(false).statusBarColor(R.color.tran).init();
        retrofit = new RetrofitManager().createReq(Api.class);
        Calendar c = Calendar.getInstance();
        years = c.get(Calendar.YEAR) + "";
        // Calendar.MONTH counts from zero, so 1 is added, and single digits are padded: month
        // index 2 gives "3", then "03", so the request period ends in "-03".
        months = (c.get(Calendar.MONTH) + 1) + "";
        if (Integer.parseInt(months) < 10) {
            months = "0" + months;
        }
        tv_date.setText(years + "年" + months + "月");
        // The title comes from the stored unit name, not from the response.
        tv_title.setText(MMKVUtils.decodeString("unitName"));
        String userPostId = MMKVUtils.decodeString("userPostId");
        // When the stored post id equals this value, the second row of tiles is hidden; other ids
        // leave the layout as inflated.
        if (TextUtils.equals(userPostId, "4e89bf566ea34655a6b685ce06934dfc")) {
            ll_row2.setVisibility(View.GONE);
        } else if (TextUtils.equals(userPostId, "8a5ac3c05f8d42e088e09194020615dd")) {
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
        ll_tufa.setOnClickListener(this);
        ll_diaopei.setOnClickListener(this);
        iv_message.setOnClickListener(this);
        ll_oil_data.setOnClickListener(this);
        ll_qi_data.setOnClickListener(this);
        // Pulling down reloads the month currently held in years and months.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });
    }

    @Override
    public void initData() {
        // The first load uses the current month set in init.
        getData();
    }

    /**
     * Returns early with no network, before the progress dialog is shown, so nothing needs
     * dismissing. The pull-to-refresh indicator is finished on this path.
     */
    public void getData() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            refreshLayout.finishRefresh();
            return;
        }
        showProgressDialog();
        // The query string "2", the stored unit id and the "year-month" period are passed as they
        // are. The call runs on the io scheduler and results come back on the main thread, so the
        // callbacks can touch views.
        retrofit.getServiceData("2", MMKVUtils.decodeString("unitId"), years + "-" + months)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(CommonBean bean) {
                        // Both indicators are stopped before any check, so every onNext path ends
                        // the spinner and the pull-to-refresh.
                        dismissProgressDialog();
                        refreshLayout.finishRefresh();
                        if (bean == null) {
                            Toast.makeText(AllCompanyMainActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        // Success is the string "true". Any other value, or a null map, leaves the
                        // shown figures unchanged and shows no message.
                        if (TextUtils.equals(bean.getSuccess(), "true")) {
                            if (bean.getMap() == null)
                                return;
                            AllCompanyMainActivity.this.bean = bean.getMap();
                            initInfo();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        refreshLayout.finishRefresh();
                        // A timeout is found by searching the throwable's text for the exception
                        // class name; every other error gets the general message.
                        if (throwable.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(AllCompanyMainActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AllCompanyMainActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Copies two fields of bean into the views; it needs bean to be non-null.
     */
    private void initInfo() {
        // An empty or null sum shows "￥0.00". Otherwise the raw string gets the prefix with no
        // formatting, so "1234.5" shows "￥1234.5".
        tv_yye.setText(TextUtils.isEmpty(bean.getSumMoney()) ? "￥0.00" : "￥" + bean.getSumMoney());
        tv_number.setText(bean.getJiaoyiCount());

    }

    /**
     * Most tiles open ZongLanActivity with a relative page path and a title. The two analysis
     * tiles open FenXiActivity or FenXi_AllCompanyActivity, and the message icon opens
     * WebViewActivity. Ids not listed do nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_cheliu:
                intent = new Intent(this, ZongLanActivity.class);
                // The unit id is appended without encoding, so an id "u1" gives
                // "frontPage/app_html/html/zgs/zgs-cheliu.html?id=u1&state=1".
                intent.putExtra("url", "frontPage/app_html/html/zgs/zgs-cheliu.html?id=" + MMKVUtils.decodeString("unitId") + "&state=1");
                intent.putExtra("title", "车流数据");
                startActivity(intent);
                break;
            case R.id.ll_cheliu_vs:
                intent = new Intent(this, ZongLanActivity.class);
                intent.putExtra("url", "frontPage/app_html/html/zgs/zgs-cheshou-compare.html?id=" + MMKVUtils.decodeString("unitId") + "&state=1");
                intent.putExtra("title", "车流收入对比");
                startActivity(intent);
                break;
            case R.id.ll_zonglan_xia:
                intent = new Intent(this, ZongLanActivity.class);
                intent.putExtra("url", "frontPage/app_html/html/fuwuqu/fwq-data-screen-offline.html?id=" + MMKVUtils.decodeString("unitId")
                        +"&state=1");
                intent.putExtra("title", "线下数据总览");
                startActivity(intent);
                break;
            case R.id.ll_zonglan:
                intent = new Intent(this, ZongLanActivity.class);
                intent.putExtra("url", "frontPage/app_html/html/zgs/zgs-data-screen.html?id=" + MMKVUtils.decodeString("unitId") +
                        "&state=1");
                intent.putExtra("title", "线上数据总览");
                startActivity(intent);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.iv_message:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "frontPage/app_html/html/fuwuqu/operation-supervision.html");
                intent.putExtra("title", "运行监管");
                startActivity(intent);
                break;
            case R.id.ll_fenxi_xia:
                intent = new Intent(this, FenXiActivity.class);
                intent.putExtra("url", "frontPage/app_html/html/zgs/zgs-business-analysis-offline.html?id=" + MMKVUtils.decodeString("unitId") +
                        "&state=1");
                intent.putExtra("title", "线下经营分析");
                startActivity(intent);
                break;
            case R.id.ll_fenxi:
                intent = new Intent(this, FenXi_AllCompanyActivity.class);
                intent.putExtra("url", "frontPage/app_html/html/zgs/zgs-business-analysis.html?id=" + MMKVUtils
                        .decodeString("unitId") +
                        "&state=1");
                intent.putExtra("title", "线上经营分析");
                startActivity(intent);
                break;
            case R.id.ll_date:
                onYearMonthPicker();
                break;
            case R.id.ll_diaopei:
                // Opens the screen through the base class helper, with no extras.
                startActivity(CompanyDiaoPeiActivity.class);
                break;
            case R.id.ll_renliu_vs:
                intent = new Intent(this, ZongLanActivity.class);
                intent.putExtra("url", "frontPage/app_html/html/zgs/zgs-renshou-compare.html?id=" + MMKVUtils.decodeString("unitId") +
                        "&state=1");
                intent.putExtra("title", "人流收入对比");
                startActivity(intent);
                break;
            case R.id.ll_renliu:
                intent = new Intent(this, ZongLanActivity.class);
                intent.putExtra("url", "frontPage/app_html/html/zgs/zgs-renliu.html?id=" + MMKVUtils.decodeString("unitId") +
                        "&state=1");
                intent.putExtra("title", "人流数据");
                startActivity(intent);
                break;
            case R.id.ll_oil_data:
                intent = new Intent(this, ZongLanActivity.class);
                // Both fuel tiles open the same page and differ only in the oilCompany value, with
                // no unit id.
                intent.putExtra("url", "frontPage/app_html/html/youPinCompony/youCompony-yingye-data.html?oilCompany=yp");
                intent.putExtra("title", "加油营业数据");
                startActivity(intent);
                break;
            case R.id.ll_qi_data:
                intent = new Intent(this, ZongLanActivity.class);
                intent.putExtra("url", "frontPage/app_html/html/youPinCompony/youCompony-yingye-data.html?oilCompany=qp");
                intent.putExtra("title", "加气营业数据");
                startActivity(intent);
                break;
            case R.id.ll_tufa:
                startActivity(TuFaListActivity.class);
                break;

        }
    }


    /**
     * The picker always opens on today's month, not on the month last chosen. Its range runs from
     * January 2000 to January 2100.
     */
    public void onYearMonthPicker() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        CustomHeaderAndFooterPicker picker = new CustomHeaderAndFooterPicker(this, 1);
        picker.setRangeEnd(2100, 1);
        picker.setRangeStart(2000, 1);
        picker.setSelectedItem(year, month);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                AllCompanyMainActivity.this.years = year;
                AllCompanyMainActivity.this.months = month;
                // The label changes before the request, so it shows the chosen month even if the
                // fetch then fails.
                tv_date.setText(years + "年" + months + "月");
                getData();
            }
        });
        picker.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The Disposable from onSubscribe is not kept, so a request in flight still calls back,
        // and those callbacks rely on this flag.
        isDestory = true;
    }
}
