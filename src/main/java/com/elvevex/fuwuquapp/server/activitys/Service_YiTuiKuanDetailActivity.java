/*
 * Shows one service order's details and lets the merchant send a refund request for it. init
 * builds the API client, reads the order id from the launching intent into payId, and binds the
 * datas list to the goods adapter; initData then calls getData, which fetches the order, fills the
 * header views through initInfo and fills the goods list through datas. Tapping the submit button
 * asks for confirmation and then calls tuiKuan with the same payId, which on a success code closes
 * this screen and the search screen and posts an EventBus event. Both requests run on the IO
 * scheduler and deliver results on the main thread, so views are only touched there.
 */
package com.elvevex.fuwuquapp.server.activitys;

import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.MyOrderBean;
import com.elvevex.fuwuquapp.bean.MyOrderGoodsBean;
import com.elvevex.fuwuquapp.bean.MyOrderListBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.server.adapters.GoodsOrderAdapter;
import com.elvevex.fuwuquapp.utils.DialogUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

public class Service_YiTuiKuanDetailActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_title2)
    private TextView tv_title2;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerview;
    @ViewInject(R.id.tv_type_peisong)
    private TextView tv_type_peisong;
    @ViewInject(R.id.tv_total_money)
    private TextView tv_total_money;
    @ViewInject(R.id.tv_money_youhui_sj)
    private TextView tv_money_youhui_sj;
    @ViewInject(R.id.tv_money_youhui_pt)
    private TextView tv_money_youhui_pt;
    @ViewInject(R.id.tv_pay_money)
    private TextView tv_pay_money;
    @ViewInject(R.id.tv_pay_money_tuikuan)
    private TextView tv_pay_money_tuikuan;
    @ViewInject(R.id.tv_order_code)
    private TextView tv_order_code;
    @ViewInject(R.id.tv_pay_type)
    private TextView tv_pay_type;
    @ViewInject(R.id.tv_pay_time)
    private TextView tv_pay_time;
    @ViewInject(R.id.et_note)
    private TextView et_note;
    @ViewInject(R.id.tv_submit_tuikuan)
    private TextView tv_submit_tuikuan;

    /**
     * Backed by datas, which is cleared and refilled in place and passed to setDatas again after
     * each change.
     */
    private GoodsOrderAdapter mAdapter;
    private List<MyOrderGoodsBean> datas = new ArrayList<>();
    private Api retrofit;
    /**
     * Key for both the detail request and the refund request, so both always act on the order this
     * screen was opened for.
     */
    private String payId = "";
    /**
     * Order from the last successful detail response; initInfo reads every view value from it, so
     * it must be assigned before initInfo runs.
     */
    private MyOrderListBean bean = null;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * The detail request is disposed in onDestroy; a refund the user confirmed is left to finish.
     * Callbacks also check this flag so late results return before touching views.
     */
    private boolean isDestory = false;

    @Override
    public void init() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.tran)
                .init();
        tv_title2.setVisibility(View.GONE);
        retrofit = new RetrofitManager().createReq(Api.class);
        // getStringExtra returns null when the "id" extra is absent, which replaces the empty
        // default and is then sent as the order id.
        payId = getIntent().getStringExtra("id");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(manager);
        mAdapter = new GoodsOrderAdapter(this, datas);
        mRecyclerview.setAdapter(mAdapter);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_yituikuan_service;

    }

    @Override
    public void initEvent() {
        img_back.setOnClickListener(this);
        tv_submit_tuikuan.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getData();
    }

    @Override
    public void initView() {

    }

    /**
     * Returns silently when there is no network: no toast and no progress dialog, and the screen
     * keeps whatever it showed before.
     */
    public void getData() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        retrofit.getServiceMyOrderDetail(payId)
                .subscribeOn(Schedulers.io())                //切换到IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //切换到主线程 处理请求结果
                .subscribe(new Observer<MyOrderBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(MyOrderBean bean) {
                        dismissProgressDialog();
                        if (bean == null) {
                            Toast.makeText(Service_YiTuiKuanDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        // Only code "1" changes the screen; any other code dismisses the dialog
                        // and leaves the previous content with no message.
                        if (TextUtils.equals(bean.getCode(), "1")) {
                            // Clearing and pushing the empty list before looking at the order
                            // means a success response with no goods shows no rows instead of the
                            // previous ones.
                            datas.clear();
                            mAdapter.setDatas(datas);
                            if (bean.getOrder() != null) {
                                // The callback parameter bean (the whole response) shadows the
                                // field bean (the order), so the field must be reached through the
                                // outer this.
                                Service_YiTuiKuanDetailActivity.this.bean = bean.getOrder();
                                initInfo();
                                if (Service_YiTuiKuanDetailActivity.this.bean.getGoodsList() != null && Service_YiTuiKuanDetailActivity.this.bean.getGoodsList().size() > 0) {
                                    datas.addAll(Service_YiTuiKuanDetailActivity.this.bean.getGoodsList());
                                    mAdapter.setDatas(datas);
                                }
                            }
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        // Timeouts are told apart by the throwable's string form, which for a
                        // java.net.SocketTimeoutException contains its class name and gives
                        // R.string.timeout; any other throwable gives R.string.errormsg.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(Service_YiTuiKuanDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(Service_YiTuiKuanDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Copies the order's fields into the views as returned by the bean, with no number formatting:
     * totals get a "￥" prefix and the two discount fields a "-￥" prefix, e.g. a coupon fee of
     * "5.00" shows as "-￥5.00".
     */
    private void initInfo() {
        tv_title.setText(bean.getOrder_status());
        tv_name.setText(bean.getUser_name());
        tv_phone.setText(bean.getUser_phone());
        tv_address.setText(bean.getUser_address());
        tv_total_money.setText("￥" + bean.getTotal_fee());
        tv_money_youhui_sj.setText("-￥" + bean.getCoupon_fee());
        tv_money_youhui_pt.setText("-￥" + bean.getPlatform_coupon_fee());
        tv_pay_money.setText("￥" + bean.getFinal_total_fee());
        tv_pay_money_tuikuan.setText("￥" + bean.getRefund_fee());
        tv_order_code.setText(bean.getPay_id());
        tv_pay_type.setText(bean.getPay_way());
        tv_pay_time.setText(bean.getPay_time());
        et_note.setText(bean.getOrder_remark());
        // The submit button is hidden only when the status text equals "已退款" exactly; every other
        // status, including null, shows it again, which matters because a reload can change the
        // status.
        if (TextUtils.equals(bean.getOrder_status(), "已退款")) {
            tv_submit_tuikuan.setVisibility(View.GONE);
        } else {
            tv_submit_tuikuan.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_submit_tuikuan:
                // Confirming dismisses the dialog and then starts tuiKuan; cancelling only
                // dismisses, so no request is sent.
                DialogUtils.showDialog(this, "", "确定去退款?", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        tuiKuan();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                break;
        }
    }


    /**
     * Like getData, a missing network makes this return with no message, so the user sees nothing
     * happen after confirming.
     */
    private void tuiKuan() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        retrofit.getServiceMyOrderTuiKuan(payId)
                .subscribeOn(Schedulers.io())                //切换到IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //切换到主线程 处理请求结果
                .subscribe(new Observer<MyOrderBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MyOrderBean bean) {
                        dismissProgressDialog();
                        if (bean == null) {
                            Toast.makeText(Service_YiTuiKuanDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        // The server's return_msg is shown before the code is checked, so failure
                        // reasons from the server reach the user as well as the success text.
                        Toast.makeText(Service_YiTuiKuanDetailActivity.this, bean.getReturn_msg(), Toast.LENGTH_SHORT).show();
                        if (TextUtils.equals(bean.getCode(), "1")) {
                            // finish only schedules this activity's destruction, so the event post
                            // and the search screen's finish below still run in this callback.
                            finish();
                            // Subscribers registered for String events receive this empty-string
                            // event; it carries no data, only the signal that the refund call
                            // succeeded.
                            EventBus.getDefault().post("");
                            // instance is a static field on Service_OrderSearchActivity; the call
                            // is skipped when it is null.
                            if (Service_OrderSearchActivity.instance != null) {
                                Service_OrderSearchActivity.instance.finish();
                            }
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(Service_YiTuiKuanDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(Service_YiTuiKuanDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dispose also disposes any Disposable added later, so a getData subscription started
        // after this point would be cancelled as soon as it subscribes.
        isDestory = true;
        compositeDisposable.dispose();
    }
}
