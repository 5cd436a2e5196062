/*
 * Shows the same monthly summary screen and layout as the station view, but queries the data by
 * oil company name instead of by user id. init maps the stored userPostId to one of three company
 * names. That name, together with the selected years and months, drives every getData call,
 * whether it comes from start-up, pull-to-refresh or the month picker. The business-data tile also
 * branches on userPostId to choose a company code for its web page, and isDestory, set in
 * onDestroy, lets late network callbacks skip their result handling.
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

public class OilStation_CompanyMainActivity extends BaseActivity implements View.OnClickListener {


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
     * Selected month as text. months is zero-padded in init and replaced as-is by the picker;
     * getData builds the request dates from both.
     */
    private String years;
    private String months;
    private int day;
    private Api retrofit;
    /**
     * Map from the last reply that reported success. initInfo renders it, and it stays null until
     * such a reply arrives.
     */
    private CommonBean.MapBean bean = null;
    private boolean isDestory = false;

    private String userPostId = "";
    /**
     * Company name sent with every request. It stays "" when userPostId matches none of the three
     * ids checked in init.
     */
    private String oilCompanyName = "";

    @Override
    public void init() {
        ImmersionBar.with(this).statusBarDarkFont(false).fitsSystemWindows(false).statusBarColor(R.color.tran).init();
        retrofit = new RetrofitManager().createReq(Api.class);

        Calendar instance = Calendar.getInstance();
        years = instance.get(Calendar.YEAR) + "";
        // Calendar.MONTH is zero-based, so one is added; a month value of 8 becomes 9 and is then
        // padded to "09".
        months = (instance.get(Calendar.MONTH) + 1) + "";
        if (Integer.parseInt(months) < 10) {
            months = "0" + months;
        }
        tv_date.setText(years + "年" + months + "月");
        tv_title.setText(MMKVUtils.decodeString("userPostName"));

        userPostId = MMKVUtils.decodeString("userPostId");
        // TextUtils.equals accepts null, so a missing userPostId just falls through every branch
        // and leaves oilCompanyName empty.
        if (TextUtils.equals(userPostId, "aa94978ebf454d4485deecf9f532c89e")) {//中石油
            oilCompanyName = "中石油";
        } else if (TextUtils.equals(userPostId, "b0c4f6b25432462a9d224bf18178c889")) {//中石化
            oilCompanyName = "中石化";
        } else if (TextUtils.equals(userPostId, "418b2a3aa7e34c54a22ff2cc6ec4a5d5")) {//高速能源
            oilCompanyName = "高速能源";
        }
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
        // A pull reloads the month currently held in years and months for the same company name.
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
     * Requests the company data from the first of the selected month to day, for example years +
     * "-09-01" to years + "-09-" + day. It runs on the io scheduler and delivers on the main
     * thread.
     */
    public void getData() {
        // When offline it only ends the refresh animation and returns, with no dialog and no
        // message.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            refreshLayout.finishRefresh();
            return;
        }
        day = CommonUtils.getMonthOfDay(years, months);
        showProgressDialog();
        // An empty oilCompanyName is sent unchanged; nothing stops the request in that case.
        retrofit.getStationCompanyData(years + "-" + months + "-01", years + "-" + months + "-" + day, oilCompanyName).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommonBean bean) {
                        // The dialog and refresh indicator are closed before the reply is checked,
                        // so both end for any reply.
                        dismissProgressDialog();
                        refreshLayout.finishRefresh();
                        if (bean != null) {
                            if (isDestory) return;
                            // bean is replaced only when success equals "true" and the map is not
                            // null. Otherwise the previous figures stay on screen and no toast is
                            // shown.
                            if (TextUtils.equals(bean.getSuccess(), "true") && bean.getMap() != null) {
                                OilStation_CompanyMainActivity.this.bean = bean.getMap();
                                initInfo();
                            }
                        } else {
                            Toast.makeText(OilStation_CompanyMainActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) return;
                        dismissProgressDialog();
                        refreshLayout.finishRefresh();
                        // A timeout is detected by matching the class name in the exception text;
                        // any other failure shows the generic error string.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(OilStation_CompanyMainActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(OilStation_CompanyMainActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void initInfo() {
        // A null or empty amount is shown as "￥0.00". Otherwise the yuan sign is prefixed to the
        // server's text.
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
                intent = new Intent(OilStation_CompanyMainActivity.this, WebViewActivity.class);
                intent.putExtra("url", "frontPage/app_html/html/jiayouzhan/jiayou-info-upload.html?userId=" + MMKVUtils.decodeString("userId") + "&service_area_id=" + MMKVUtils.decodeString("unitId"));
                intent.putExtra("title", "信息上报");
                startActivity(intent);
                break;
            case R.id.ll_oil_info:
                intent = new Intent(OilStation_CompanyMainActivity.this, WebViewActivity.class);
                // Checks the same three ids as init, and each one selects its own oilCompany code
                // in the page url. With no match no "url" extra is put, but the activity still
                // starts with only the title.
                if (TextUtils.equals(userPostId, "aa94978ebf454d4485deecf9f532c89e")) {//中石油
                    intent.putExtra("url", "frontPage/app_html/html/youPinCompony/youCompony-yingye-data-you.html?oilCompany=zsy");
                } else if (TextUtils.equals(userPostId, "b0c4f6b25432462a9d224bf18178c889")) {//中石化
                    intent.putExtra("url", "frontPage/app_html/html/youPinCompony/youCompony-yingye-data-you.html?oilCompany=zsh");
                } else if (TextUtils.equals(userPostId, "418b2a3aa7e34c54a22ff2cc6ec4a5d5")) {//高速能源
                    intent.putExtra("url", "frontPage/app_html/html/youPinCompony/youCompony-yingye-data-you.html?oilCompany=gsny");
                }
                intent.putExtra("title", "营业数据");
                startActivity(intent);
                break;
            case R.id.ll_oil_data_submit:
                intent = new Intent(OilStation_CompanyMainActivity.this, WebViewActivity.class);
                // Passes user and unit values from MMKV. The unitId value goes out twice, as
                // unitId and as service_area_id.
                intent.putExtra("url", "frontPage/app_html/html/jiayouzhan/jiayou-data- entry.html?userId=" + MMKVUtils.decodeString("userId")
                        + "&userName=" + MMKVUtils.decodeString("userName")
                        + "&unitId=" + MMKVUtils.decodeString("unitId")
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
        // The selectable range is January 2000 to January 2100, and the wheel opens on today's
        // month rather than the one on screen.
        CustomHeaderAndFooterPicker picker = new CustomHeaderAndFooterPicker(this, 1);
        picker.setRangeEnd(2100, 1);
        picker.setRangeStart(2000, 1);
        picker.setSelectedItem(year, month);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                // The picked values overwrite years and months, the date label is updated, and the
                // data is reloaded for the same company.
                OilStation_CompanyMainActivity.this.years = year;
                OilStation_CompanyMainActivity.this.months = month;
                OilStation_CompanyMainActivity.this.tv_date.setText(OilStation_CompanyMainActivity.this.years + "年" + OilStation_CompanyMainActivity.this.months + "月");
                getData();
            }
        });
        picker.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once set, late callbacks skip their result handling: onError returns at once and onNext
        // no longer stores a new map.
        isDestory = true;
    }
}
