/*
 * Shows one order's details, loaded by the "id" intent extra. It fills the labels and a goods list
 * from getServiceMyOrderDetail, then offers two confirmed actions: faHuo and tuiKuan. init must
 * run before initData, because getData uses retrofit, payId and mAdapter, and init sets all three.
 * Each response is delivered on the main thread and checked against isDestory before it touches
 * views. On success, both actions finish this screen, post a String on the default EventBus and
 * close Service_OrderSearchActivity.instance if it exists. getResult receives any String on that
 * bus while registered (onStart to onDestroy) and writes it into tv_xiaopiao.
 */
package com.elvevex.fuwuquapp.server.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

//餐饮配送待发货详情
public class Service_RestaurantDaiFaHuoDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerview;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;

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

    @ViewInject(R.id.tv_order_code)
    private TextView tv_order_code;
    @ViewInject(R.id.tv_pay_time)
    private TextView tv_pay_time;
    @ViewInject(R.id.tv_pay_type)
    private TextView tv_pay_type;

    @ViewInject(R.id.et_note)
    private TextView et_note;

    @ViewInject(R.id.tv_submit_tuikuan)
    private TextView tv_submit_tuikuan;
    @ViewInject(R.id.ll_phone)
    private LinearLayout ll_phone;
    @ViewInject(R.id.tv_jifen)
    private TextView tv_jifen;
    @ViewInject(R.id.tv_submit_queren)
    private TextView tv_submit_queren;
    @ViewInject(R.id.iv_saoyisao)
    private ImageView iv_saoyisao;
    @ViewInject(R.id.tv_xiaopiao)
    private TextView tv_xiaopiao;

    /**
     * The adapter holds the same datas list instance, so getData edits datas in place and then
     * calls setDatas to refresh.
     */
    private GoodsOrderAdapter mAdapter;
    private List<MyOrderGoodsBean> datas = new ArrayList<>();

    private Api retrofit;
    /**
     * Stays "" until init copies the "id" extra. getData, faHuo, tuiKuan and the
     * Service_RestaurantYiFaHuoDetailActivity hand-off all send this same value.
     */
    private String payId = "";
    /**
     * Null until a detail response with code "1" and a non-null order arrives. initInfo reads it
     * without a null check, so it must only run after this is assigned.
     */
    private MyOrderListBean bean = null;
    private List<String> dataPop = new ArrayList<String>();

    /**
     * Set in onDestroy so late network callbacks skip toasts and view updates on a finished
     * screen.
     */
    private boolean isDestory = false;
    /**
     * Only the detail request's Disposable is added here, and onDestroy disposes it to stop
     * delivery after the screen closes.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Filled by initInfo. The ll_phone click does nothing while it is empty, which holds until the
     * detail has loaded.
     */
    private String phone = "";

    @Override
    public int initLayout() {
        return R.layout.activity_daifahuo_restaurant;
    }

    @Override
    public void initView() {

    }

    /**
     * Sets up the status bar, API client, order id and a vertical list bound to datas. initData
     * and getData depend on all of these.
     */
    @Override
    public void init() {
        ImmersionBar.with(this).statusBarDarkFont(false).fitsSystemWindows(false).statusBarColor(R.color.tran).init();
        retrofit = new RetrofitManager().createReq(Api.class);
        payId = getIntent().getStringExtra("id");
        LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
        layoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(layoutmanager);
        mAdapter = new GoodsOrderAdapter(this, datas);
        mRecyclerview.setAdapter(mAdapter);
    }

    /**
     * onStart can run many times (for example, after returning from SaoActivity), so the
     * isRegistered check keeps the subscriber from registering twice.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Runs on the main thread for every String posted on the default bus, including the one this
     * class posts after a successful faHuo or tuiKuan.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getResult(String result) {
        tv_xiaopiao.setText(result);
    }

    @Override
    public void initEvent() {
        img_back.setOnClickListener(this);
        tv_submit_tuikuan.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        tv_submit_queren.setOnClickListener(this);
        iv_saoyisao.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getData();
    }

    /**
     * Silently does nothing when NetworkUtils reports no network, so no progress dialog or toast
     * appears.
     */
    public void getData() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        retrofit.getServiceMyOrderDetail(payId).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MyOrderBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(MyOrderBean bean) {
                dismissProgressDialog();
                if (bean != null) {
                    // This runs after dismissProgressDialog, so the dialog is closed even when the
                    // screen is already destroyed.
                    if (isDestory) return;
                    // Any code other than "1" leaves the previous list and labels unchanged and
                    // shows no message.
                    if (TextUtils.equals(bean.getCode(), "1")) {
                        // Clearing happens before the order check, so a "1" response with no order
                        // leaves an empty list. Example: 3 goods shown, then a reply with no order
                        // gives 0 rows.
                        datas.clear();
                        mAdapter.setDatas(datas);
                        if (bean.getOrder() != null) {
                            Service_RestaurantDaiFaHuoDetailActivity.this.bean = bean.getOrder();
                            initInfo();
                            // Goods are appended only when the list is non-null and non-empty,
                            // otherwise the list stays cleared.
                            if (Service_RestaurantDaiFaHuoDetailActivity.this.bean.getGoodsList() != null && Service_RestaurantDaiFaHuoDetailActivity.this.bean.getGoodsList().size() > 0) {
                                datas.addAll(Service_RestaurantDaiFaHuoDetailActivity.this.bean.getGoodsList());
                                mAdapter.setDatas(datas);
                            }
                        }
                    }
                } else {
                    Toast.makeText(Service_RestaurantDaiFaHuoDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isDestory) return;
                dismissProgressDialog();
                // Matches on the exception's text, so a java.net.SocketTimeoutException shows the
                // timeout string. Every other failure shows the generic error string.
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(Service_RestaurantDaiFaHuoDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Service_RestaurantDaiFaHuoDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Copies fields of bean into the labels. Money values are prefixed, not formatted. Example:
     * total 30, shop coupon 5, platform coupon 2, final 23 render as "￥30", "-￥5", "-￥2", "￥23".
     */
    private void initInfo() {
        phone = bean.getUser_phone();
        tv_name.setText(bean.getUser_name());
        tv_phone.setText(bean.getUser_phone());
        tv_total_money.setText("￥" + bean.getTotal_fee());
        tv_money_youhui_sj.setText("-￥" + bean.getCoupon_fee());
        tv_money_youhui_pt.setText("-￥" + bean.getPlatform_coupon_fee());
        tv_pay_money.setText("￥" + bean.getFinal_total_fee());

        tv_order_code.setText(bean.getPay_id());
        tv_pay_type.setText(bean.getPay_way());
        tv_pay_time.setText(bean.getPay_time());
        // Example: an integral number of 12 shows as "+12".
        tv_jifen.setText( "+" + bean.getIntegral_number());
        et_note.setText(bean.getOrder_remark());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_submit_queren:
                // faHuo runs only after the positive button. The negative button just closes the
                // dialog.
                DialogUtils.showDialog(this, "", "确定已到店?", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        faHuo();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                break;
            case R.id.tv_submit_tuikuan:
                // tuiKuan runs only after the positive button, the same as the faHuo confirmation
                // above.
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
            case R.id.ll_phone:
                // Returns early while no phone is known, so no dial intent is built with an empty
                // number.
                if (TextUtils.isEmpty(phone)) return;
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                break;
            case R.id.iv_saoyisao:
                // Opens SaoActivity with tag 3. Any String later posted on the bus is shown by
                // getResult.
                Intent i = new Intent(this, SaoActivity.class);
                i.putExtra("tag", 3);
                startActivity(i);
                break;
        }
    }

    /**
     * Sends payId with two empty extra arguments to getServiceMyOrderFaHuo. Its Disposable is not
     * added to compositeDisposable.
     */
    private void faHuo() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        retrofit.getServiceMyOrderFaHuo(payId,"","").subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MyOrderBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(MyOrderBean bean) {
                dismissProgressDialog();
                if (bean != null) {
                    if (isDestory) return;
                    // The server's return_msg is shown whether or not the code is "1".
                    Toast.makeText(Service_RestaurantDaiFaHuoDetailActivity.this, bean.getReturn_msg(), Toast.LENGTH_SHORT).show();
                    if (TextUtils.equals(bean.getCode(), "1")) {
                        // On success, the same payId opens Service_RestaurantYiFaHuoDetailActivity
                        // before this screen finishes.
                        Intent intent = new Intent();
                        intent.setClass(Service_RestaurantDaiFaHuoDetailActivity.this, Service_RestaurantYiFaHuoDetailActivity.class);
                        intent.putExtra("id", payId);
                        startActivity(intent);
                        finish();
                        // The post is delivered before onDestroy unregisters this activity, so
                        // getResult here also receives it.
                        EventBus.getDefault().post("");
                        // Closes the search screen through its static instance so that screen does
                        // not stay behind this one.
                        if (Service_OrderSearchActivity.instance != null) {
                            Service_OrderSearchActivity.instance.finish();
                        }
                    }
                } else {
                    Toast.makeText(Service_RestaurantDaiFaHuoDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isDestory) return;
                dismissProgressDialog();
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(Service_RestaurantDaiFaHuoDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Service_RestaurantDaiFaHuoDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Follows the same flow as faHuo but calls getServiceMyOrderTuiKuan. On code "1" it opens no
     * new screen and only finishes, posts the event and closes the search screen.
     */
    private void tuiKuan() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        retrofit.getServiceMyOrderTuiKuan(payId).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MyOrderBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(MyOrderBean bean) {
                dismissProgressDialog();
                if (bean != null) {
                    if (isDestory) return;
                    Toast.makeText(Service_RestaurantDaiFaHuoDetailActivity.this, bean.getReturn_msg(), Toast.LENGTH_SHORT).show();
                    if (TextUtils.equals(bean.getCode(), "1")) {
                        finish();
                        EventBus.getDefault().post("");
                        if (Service_OrderSearchActivity.instance != null) {
                            Service_OrderSearchActivity.instance.finish();
                        }
                    }
                } else {
                    Toast.makeText(Service_RestaurantDaiFaHuoDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isDestory) return;
                dismissProgressDialog();
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(Service_RestaurantDaiFaHuoDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Service_RestaurantDaiFaHuoDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Marks the screen destroyed, stops the detail request and unregisters from the bus in that
     * order.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before disposing so any callback already on the main-thread queue sees the flag.
        isDestory = true;
        compositeDisposable.dispose();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
