/*
 * Shows a merchant's monthly summary (a total amount and a count) for a chosen year and month, and
 * opens GoodsListActivity, OrderListActivity, JiFenOrderListActivity and SaoActivity from its
 * tiles. init sets years and months to the current month and the title from MMKV; initData then
 * calls getData, which sends the period as years + "-" + months with the stored merchantId and, on
 * success, fills the two figures through initInfo. Pull-to-refresh and picking a new month both
 * re-run getData with the current years and months, and the no-network, response and error paths
 * end the refresh animation.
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
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.server.CommonBean;
import com.elvevex.fuwuquapp.server.CustomHeaderAndFooterPicker;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

import luojie.hnulab.librarydemo.picker.DatePicker;

import org.xutils.view.annotation.ViewInject;

public class StoreMainActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.ll_date)
    private LinearLayout ll_date;
    @ViewInject(R.id.tv_yye)
    private TextView tv_yye;
    @ViewInject(R.id.tv_number)
    private TextView tv_number;
    @ViewInject(R.id.ll_order_goods)
    private LinearLayout ll_order_goods;
    @ViewInject(R.id.ll_order_jifen)
    private LinearLayout ll_order_jifen;
    @ViewInject(R.id.ll_saoyisao)
    private LinearLayout ll_saoyisao;
    @ViewInject(R.id.ll_goods)
    private LinearLayout ll_goods;

    /**
     * Map from the last successful response; initInfo reads both figures from it, and a response
     * without a map leaves the old figures on screen.
     */
    private CommonBean.MapBean bean = null;
    /**
     * years and months together form the period sent by getData and shown in tv_date; they are
     * replaced only by init and by the month picker.
     */
    private String years;
    private String months;
    private Api retrofit;
    private boolean isDestory = false;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void init() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.tran)
                .init();
        retrofit = new RetrofitManager().createReq(Api.class);
        Calendar calendar = Calendar.getInstance();
        years = calendar.get(Calendar.YEAR) + "";
        // Calendar.MONTH counts from zero, so one is added; a value below 10 gets a leading zero,
        // e.g. Calendar.MONTH 2 gives 3 and then "03", while 11 gives "12" unchanged.
        months = (calendar.get(Calendar.MONTH) + 1) + "";
        if (Integer.parseInt(months) < 10) {
            months = "0" + months;
        }
        tv_date.setText(years + "年" + months + "月");
        // The title comes from the MMKV key "merchantName", the same store that supplies
        // "merchantId" for the request and the order list.
        tv_title.setText(MMKVUtils.decodeString("merchantName"));
    }

    @Override
    public int initLayout() {
        return R.layout.activity_main_store;
    }

    @Override
    public void initEvent() {
        ll_date.setOnClickListener(this);
        ll_order_goods.setOnClickListener(this);
        ll_order_jifen.setOnClickListener(this);
        ll_saoyisao.setOnClickListener(this);
        img_back.setOnClickListener(this);
        ll_goods.setOnClickListener(this);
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

    @Override
    public void initView() {

    }

    /**
     * Unlike a plain return, a missing network here stops the refresh animation and shows
     * R.string.errormsg, so a pull-to-refresh never spins forever.
     */
    public void getData() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            refreshLayout.finishRefresh();
            Toast.makeText(this, R.string.errormsg, Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressDialog();
        retrofit.getServiceData("1", MMKVUtils.decodeString("merchantId"), years + "-" + months)
                .subscribeOn(Schedulers.io())                //切换到IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //切换到主线程 处理请求结果
                .subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(CommonBean bean) {
                        dismissProgressDialog();
                        refreshLayout.finishRefresh();
                        if (bean == null) {
                            Toast.makeText(StoreMainActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        // success is compared as the string "true"; any other value dismisses the
                        // dialog and keeps the old figures with no message.
                        if (TextUtils.equals(bean.getSuccess(), "true")) {
                            if (bean.getMap() != null) {
                                StoreMainActivity.this.bean = bean.getMap();
                                initInfo();
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        refreshLayout.finishRefresh();
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(StoreMainActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(StoreMainActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initInfo() {
        // TextUtils.isEmpty is true for both null and "", so either shows "￥0.00"; any other value
        // is shown as returned with a "￥" prefix.
        tv_yye.setText(TextUtils.isEmpty(bean.getSumMoney()) ? "￥0.00" : "￥" + bean.getSumMoney());
        tv_number.setText(bean.getJiaoyiCount());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_date:
                onYearMonthPicker();
                break;
            case R.id.ll_goods:
                startActivity(GoodsListActivity.class);
                break;
            case R.id.ll_order_goods:
                // Only the order list gets the merchant id as an extra, read from MMKV at the
                // moment of the tap.
                Intent intent = new Intent(this, OrderListActivity.class);
                intent.putExtra("merchantId", MMKVUtils.decodeString("merchantId"));
                startActivity(intent);
                break;
            case R.id.ll_order_jifen:
                startActivity(JiFenOrderListActivity.class);
                break;
            case R.id.ll_saoyisao:
                Intent intent1 = new Intent(this, SaoActivity.class);
                // SaoActivity receives the int 2 under the key "tag"; the other tiles pass no
                // extras.
                intent1.putExtra("tag", 2);
                startActivity(intent1);
                break;
        }
    }

    /**
     * The picker always opens on today's year and month, not on the period in years and months,
     * and allows January 2000 through January 2100.
     */
    public void onYearMonthPicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        // mode 1: year and month wheels only
        CustomHeaderAndFooterPicker picker = new CustomHeaderAndFooterPicker(this, 1);
        picker.setRangeEnd(2100, 1);
        picker.setRangeStart(2000, 1);
        picker.setSelectedItem(year, month);

        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {

            @Override
            public void onDatePicked(String year, String month) {
                // The picked strings are stored exactly as the picker delivers them, with no
                // padding here, and are used both for tv_date and for the period of the getData
                // call that follows.
                StoreMainActivity.this.years = year;
                StoreMainActivity.this.months = month;
                tv_date.setText(StoreMainActivity.this.years + "年" + StoreMainActivity.this.months + "月");
                getData();
            }
        });
        picker.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        // clear cancels an in-flight request but, unlike dispose, leaves the container usable for
        // later additions.
        disposables.clear();
    }

}
