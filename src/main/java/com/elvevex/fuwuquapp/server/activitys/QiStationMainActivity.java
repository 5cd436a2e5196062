/*
 * Shows one month of station business figures for the stored user: an amount and a count fetched
 * from getStationData, plus three tiles that open web pages. init sets the current year and month
 * as the period, reads values from MMKV and shows both submit tiles. initData, pull-to-refresh and
 * each month picked in the picker all call getData. getData builds the first-to-last-day range
 * from years/months and stores a successful response's map in bean, which initInfo renders.
 * isDestory is set in onDestroy and is checked in the network callbacks so data is not applied
 * after the activity ends.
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

public class QiStationMainActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.tv_number)
    private TextView tv_number;
    @ViewInject(R.id.tv_yye)
    private TextView tv_yye;
    @ViewInject(R.id.ll_date)
    private LinearLayout ll_date;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    /**
     * Period as strings, used both for the label and for the query dates; init zero-pads months to
     * two digits, and the picker later replaces both with the strings it hands back.
     */
    private String years;
    private String months;
    /**
     * Day part of the query's end date, set in getData from CommonUtils.getMonthOfDay(years,
     * months).
     */
    private int day;
    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.ll_qi_info)
    private LinearLayout ll_qi_info;
    @ViewInject(R.id.ll_qi_submit)
    private LinearLayout ll_qi_submit;
    @ViewInject(R.id.ll_qi_data_submit)
    private LinearLayout ll_qi_data_submit;
    private Api retrofit;
    /**
     * Map from the last successful response; initInfo reads it, and initInfo runs only right after
     * it is assigned, so it is non-null there.
     */
    private CommonBean.MapBean bean = null;
    /**
     * Set in onDestroy so late network callbacks skip their work.
     */
    private boolean isDestory=false;
    private String userPostId="";
    @Override
    public int initLayout() {
        return R.layout.activity_main_qistation;
    }

    @Override
    public void initView() {

    }


    @Override
    public void init() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.tran)
                .init();
        // getData uses this client, so it has to exist before the first request.
        retrofit = new RetrofitManager().createReq(Api.class);
        Calendar calendar = Calendar.getInstance();
        years = calendar.get(Calendar.YEAR)+"";
        // Calendar.MONTH counts from zero, so +1 gives the calendar month, e.g. March gives 2+1 =
        // 3.
        months = (calendar.get(Calendar.MONTH)+1)+"";
        // Pads single-digit months so the query dates keep a two-digit month, e.g. "3" becomes
        // "03" while "11" stays as it is.
        if(Integer.parseInt(months)<10){
            months = "0"+months;
        }

        tv_date.setText(years+"年"+months+"月");
        tv_title.setText(MMKVUtils.decodeString("userPostName"));

        userPostId=MMKVUtils.decodeString("userPostId");
        ll_qi_submit.setVisibility(View.VISIBLE);
        ll_qi_data_submit.setVisibility(View.VISIBLE);
    }

    @Override
    public void initEvent() {
        ll_date.setOnClickListener(this);
        img_back.setOnClickListener(this);
        ll_qi_info.setOnClickListener(this);
        ll_qi_submit.setOnClickListener(this);
        ll_qi_data_submit.setOnClickListener(this);
        // Pull-to-refresh re-queries the chosen month; getData finishes the refresh on the offline
        // path and in onNext, and in onError unless the activity is destroyed.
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

    public void getData() {
        // Offline: only the spinner is stopped, so no dialog is shown and no toast appears.
        if(!NetworkUtils.isNetWorkAvailable(this)){
            refreshLayout.finishRefresh();
            return;
        }
        String startTime="";
        String endTime="";
        // Full-month range, e.g. months "04" with day 30 gives startTime "<year>-04-01" and
        // endTime "<year>-04-30".
        day = CommonUtils.getMonthOfDay(years,months);
        startTime = years+"-"+months+"-01";
        endTime = years+"-"+months+"-"+day;
        // Closed again in onNext, and in onError when the activity is still alive.
        showProgressDialog();

        // The request runs on the io scheduler, and results come back on the main thread so the
        // callbacks can touch views; the third argument is the stored userId.
        retrofit.getStationData(startTime,endTime,MMKVUtils.decodeString("userId"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonBean bean) {
                        // Closed before the null check, so the dialog and spinner go away even
                        // when the response is null.
                        dismissProgressDialog();
                        refreshLayout.finishRefresh();
                        if(bean==null){
                            Toast.makeText(QiStationMainActivity.this,"获取数据失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(isDestory){
                            return;
                        }
                        // Success is the string "true"; any other value, or a null map, leaves the
                        // figures shown before without a message.
                        if (TextUtils.equals(bean.getSuccess(), "true")) {
                            if(bean.getMap()!=null){
                                QiStationMainActivity.this.bean=bean.getMap();
                                initInfo();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(isDestory){
                            return;
                        }
                        dismissProgressDialog();
                        refreshLayout.finishRefresh();
                        // Timeouts are recognised by the class name in the exception text; any
                        // other error gets the generic message.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(QiStationMainActivity.this,R.string.timeout,Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(QiStationMainActivity.this,R.string.errormsg,Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initInfo() {
        // An empty or null amount shows "￥0.00"; otherwise the raw value is prefixed unformatted,
        // e.g. "12.5" becomes "￥12.5".
        tv_yye.setText(TextUtils.isEmpty(bean.getMoney())?"￥0.00":("￥"+bean.getMoney()));
        tv_number.setText(bean.getCount());
    }
    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches on the view id of the five views registered in initEvent.
        switch (v.getId()){
            case R.id.ll_date:
                onYearMonthPicker();
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_qi_info:
                intent=new Intent(this,WebViewActivity.class);
                // The userId is read from MMKV at click time, so the page gets the value stored at
                // that moment.
                intent.putExtra("url","frontPage/app_html/html/jiaqizhan/jiaqi-yingye-data.html?userId="+MMKVUtils.decodeString("userId"));
                intent.putExtra("title","营业数据");
                startActivity(intent);
                break;
            case R.id.ll_qi_submit:
                intent=new Intent(this,WebViewActivity.class);
                // service_area_id is filled from the stored unitId.
                intent.putExtra("url","frontPage/app_html/html/jiaqizhan/jiaqi-info-upload.html?userId="+MMKVUtils.decodeString("userId")
                        +"&service_area_id="+MMKVUtils.decodeString("unitId"));
                intent.putExtra("title","信息上报");
                startActivity(intent);
                break;
            case R.id.ll_qi_data_submit:
                intent=new Intent(this,WebViewActivity.class);
                // unitId is sent twice, as unitId and as service_area_id.
                intent.putExtra("url","frontPage/app_html/html/jiaqizhan/jiaqi-data-entry.html?userId="+MMKVUtils.decodeString("userId")
                        +"&userName="+MMKVUtils.decodeString("userName")
                        +"&unitId="+MMKVUtils.decodeString("unitId")
                        +"&unitName="+MMKVUtils.decodeString("unitName")
                        +"&service_area_id="+MMKVUtils.decodeString("unitId"));
                intent.putExtra("title","数据录入");
                startActivity(intent);
                break;
        }
    }
    //选择年月
    public void onYearMonthPicker() {
        // The picker opens on today's month, not on the period currently shown.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH)+1;
        // mode 1: year and month only
        CustomHeaderAndFooterPicker picker = new CustomHeaderAndFooterPicker(this, 1);
        // The choice is limited to 2000-01 through 2100-01.
        picker.setRangeEnd(2100, 1);
        picker.setRangeStart(2000, 1);
        picker.setSelectedItem(year, month);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                // The picker's strings replace the period as given, then the label and the query
                // are rebuilt from them.
                QiStationMainActivity.this.years=year;
                QiStationMainActivity.this.months=month;
                tv_date.setText(QiStationMainActivity.this.years+"年"+QiStationMainActivity.this.months+"月");
                getData();
            }
        });
        picker.show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after the superclass teardown; callbacks arriving later see it and skip updating
        // views.
        isDestory=true;
    }
}
