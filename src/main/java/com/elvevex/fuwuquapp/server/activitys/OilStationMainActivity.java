/*
 * Shows a monthly summary for one station. On start it takes the current year and month, asks the
 * server for that month's station data using the signed-in user's id, and puts the returned amount
 * and count on screen. Pull-to-refresh and the year-month picker both call getData again, which
 * reads the shared years and months fields, so a new month must be stored in those fields before
 * the call. Three tiles open web pages in WebViewActivity, with query values read from MMKV at
 * click time, and isDestory lets late network callbacks skip their result handling.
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
import com.elvevex.fuwuquapp.utils.CommonUtils;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

import luojie.hnulab.librarydemo.picker.DatePicker;

import org.xutils.view.annotation.ViewInject;

public class OilStationMainActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;

    @ViewInject(R.id.img_back)
    private ImageView img_back;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_date)
    private TextView tv_date;

    @ViewInject(R.id.tv_yye)
    private TextView tv_yye;

    @ViewInject(R.id.tv_number)
    private TextView tv_number;

    @ViewInject(R.id.ll_date)
    private LinearLayout ll_date;

    @ViewInject(R.id.ll_oil_submit)
    private LinearLayout ll_oil_submit;

    @ViewInject(R.id.ll_oil_info)
    private LinearLayout ll_oil_info;

    @ViewInject(R.id.ll_oil_data_submit)
    private LinearLayout ll_oil_data_submit;

    /**
     * years and months hold the month on screen as text. months is zero-padded in init, for
     * example "03", and getData splices both into the request dates.
     */
    private String years;
    private String months;
    /**
     * End day of the requested range. getData recomputes it from years and months before each
     * request.
     */
    private int day;
    private Api retrofit;
    /**
     * Map from the last successful reply. It stays null until a reply with success "true" arrives,
     * and initInfo reads from it.
     */
    private CommonBean.MapBean bean = null;
    private boolean isDestory = false;

    private String userPostId = "";

    @Override
    public void init() {
        ImmersionBar.with(this).statusBarDarkFont(false).fitsSystemWindows(false).statusBarColor(R.color.tran).init();
        retrofit = new RetrofitManager().createReq(Api.class);

        Calendar instance = Calendar.getInstance();
        years = instance.get(Calendar.YEAR) + "";
        // Calendar.MONTH counts from 0, so one is added: March gives 2 + 1 = 3, which the check
        // below pads to "03".
        months = (instance.get(Calendar.MONTH) + 1) + "";
        if (Integer.parseInt(months) < 10) {
            months = "0" + months;
        }
        // Writes to views bound by @ViewInject, so those fields must be injected before init runs.
        tv_date.setText(years + "年" + months + "月");
        tv_title.setText(MMKVUtils.decodeString("userPostName"));

        ll_oil_submit.setVisibility(View.VISIBLE);
        ll_oil_data_submit.setVisibility(View.VISIBLE);
        userPostId = MMKVUtils.decodeString("userPostId");
    }

    @Override
    public void initView() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_main_oilstation;
    }

    @Override
    public void initEvent() {
        ll_date.setOnClickListener(this);
        img_back.setOnClickListener(this);
        ll_oil_info.setOnClickListener(this);
        ll_oil_submit.setOnClickListener(this);
        ll_oil_data_submit.setOnClickListener(this);
        // A pull reloads the month already held in years and months; it does not reset to the
        // current month.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
    }

    @Override
    public void initData() {
        getData();
    }

    /**
     * Sends a range from the first of the selected month to day, together with the user id from
     * MMKV. For months "03" the start is years + "-03-01" and the end is years + "-03-" + day. The
     * request runs on the io scheduler and the callbacks run on the main thread, so they can touch
     * views.
     */
    public void getData() {
        // When offline it only stops the refresh animation and returns, with no dialog and no
        // toast.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            refreshLayout.finishRefresh();
            return;
        }
        day = CommonUtils.getMonthOfDay(years, months);
        showProgressDialog();
        String merchantId = MMKVUtils.decodeString("userId");
        retrofit.getStationData(years + "-" + months + "-01", years + "-" + months + "-" + day, merchantId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onNext(CommonBean bean) {
                        // The dialog and refresh indicator are closed first, so they end whatever
                        // the reply holds.
                        dismissProgressDialog();
                        refreshLayout.finishRefresh();
                        if (bean != null) {
                            if (isDestory) return;
                            // Only a reply whose success equals the string "true" and whose map is
                            // not null replaces bean. Any other non-null reply leaves the previous
                            // numbers on screen and shows no message.
                            if (TextUtils.equals(bean.getSuccess(), "true") && bean.getMap() != null) {
                                OilStationMainActivity.this.bean = bean.getMap();
                                initInfo();
                            }
                        } else {
                            Toast.makeText(OilStationMainActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) return;
                        dismissProgressDialog();
                        refreshLayout.finishRefresh();
                        // A timeout is recognised when the exception text contains that class
                        // name, which shows the timeout message. Every other error gets the
                        // generic message.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(OilStationMainActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(OilStationMainActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() { }
                });
    }

    private void initInfo() {
        // A null or empty money value shows "￥0.00". Any other value gets the yuan sign prefixed,
        // as given.
        tv_yye.setText(TextUtils.isEmpty(bean.getMoney()) ? "￥0.00" : "￥" + bean.getMoney());
        tv_number.setText(bean.getCount());
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_date:
                onYearMonthPicker();
                break;
            case R.id.ll_oil_submit:
                intent = new Intent(OilStationMainActivity.this, WebViewActivity.class);
                // The url is a relative page path passed to WebViewActivity with a title. The ids
                // are read from MMKV at the time of the click.
                intent.putExtra("url", "frontPage/app_html/html/jiayouzhan/jiayou-info-upload.html?userId=" + MMKVUtils.decodeString("userId") + "&service_area_id=" + MMKVUtils.decodeString("unitId"));
                intent.putExtra("title", "信息上报");
                startActivity(intent);
                break;
            case R.id.ll_oil_info:
                intent = new Intent(OilStationMainActivity.this, WebViewActivity.class);
                intent.putExtra("url", "frontPage/app_html/html/jiayouzhan/jiayou-yingye-data.html?userId=" + MMKVUtils.decodeString("userId"));
                intent.putExtra("title", "营业数据");
                startActivity(intent);
                break;
            case R.id.ll_oil_data_submit:
                intent = new Intent(OilStationMainActivity.this, WebViewActivity.class);
                intent.putExtra("url", "frontPage/app_html/html/jiayouzhan/jiayou-data- entry.html?userId=" + MMKVUtils.decodeString("userId")
                        + "&userName=" + MMKVUtils.decodeString("userName") + "&unitId=" + MMKVUtils.decodeString("unitId")
                        + "&unitName=" + MMKVUtils.decodeString("unitName")
                        + "&service_area_id=" + MMKVUtils.decodeString("unitId"));
                intent.putExtra("title", "数据录入");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public void onYearMonthPicker() {
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH) + 1;
        // The picker spans January 2000 to January 2100 and opens on today's month, not on the
        // month currently shown.
        CustomHeaderAndFooterPicker picker = new CustomHeaderAndFooterPicker(this, 1);
        picker.setRangeEnd(2100, 1);
        picker.setRangeStart(2000, 1);
        picker.setSelectedItem(year, month);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                // The picked strings replace years and months as they are, and getData then
                // reloads with them.
                OilStationMainActivity.this.years = year;
                OilStationMainActivity.this.months = month;
                OilStationMainActivity.this.tv_date.setText(OilStationMainActivity.this.years + "年" + OilStationMainActivity.this.months + "月");
                getData();
            }
        });
        picker.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this flag is set, onError returns at once and onNext no longer stores or shows a
        // result.
        isDestory = true;
    }
}
