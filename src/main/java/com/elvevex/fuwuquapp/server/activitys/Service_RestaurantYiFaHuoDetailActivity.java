/*
 * Shows one restaurant order on the service side, loaded by the id passed in the launching intent,
 * and lets the user ask for a refund on it. init creates the Api client, reads that id and binds
 * the goods adapter to the shared datas list. initData calls getData, whose response fills the
 * header views through initInfo and refills datas with the order's goods. The refund button opens
 * a confirmation dialog whose positive button runs tuiKuan. On code "1" the refund flow closes
 * this screen, posts an EventBus event and finishes the search screen through its static instance,
 * while isDestory and compositeDisposable keep late responses away from views.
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
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

public class Service_RestaurantYiFaHuoDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.tv_title2)
    private TextView tv_title2;
    @ViewInject(R.id.tv_submit_tuikuan)
    private TextView tv_submit_tuikuan;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerview;
    @ViewInject(R.id.tv_money_youhui_sj)
    private TextView tv_money_youhui_sj;
    @ViewInject(R.id.tv_money_youhui_pt)
    private TextView tv_money_youhui_pt;
    @ViewInject(R.id.tv_total_money)
    private TextView tv_total_money;
    @ViewInject(R.id.tv_pay_money)
    private TextView tv_pay_money;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_order_code)
    private TextView tv_order_code;
    @ViewInject(R.id.tv_pay_type)
    private TextView tv_pay_type;
    @ViewInject(R.id.tv_pay_time)
    private TextView tv_pay_time;
    @ViewInject(R.id.tv_type_peisong)
    private TextView tv_type_peisong;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_note)
    private TextView et_note;
    @ViewInject(R.id.tv_jifen)
    private TextView tv_jifen;

    /**
     * Built over the datas list in init; after each change to that list it is handed the list
     * again through setDatas.
     */
    private GoodsOrderAdapter mAdapter;
    /**
     * Goods rows shown in the RecyclerView; the list is cleared and refilled in place rather than
     * replaced, so the adapter's reference stays the same list.
     */
    private List<MyOrderGoodsBean> datas = new ArrayList<>();
    private Api retrofit;
    /**
     * Order id from the intent extra "id", sent with both the detail and the refund request;
     * getStringExtra gives null if the extra is absent, replacing the empty default.
     */
    private String payId = "";
    /**
     * Order last loaded by getData; it stays null until a response with code "1" and a non-null
     * order arrives, and initInfo reads it without a null check.
     */
    private MyOrderListBean bean = null;
    /**
     * Holds the detail request's subscription so onDestroy can cancel it.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public int initLayout() {
        return R.layout.activity_yifahuo_restaurant_service;
    }

    @Override
    public void initView() {
    }

    @Override
    public void init() {
        //修改状态栏颜色
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.tran)
                .init();
        tv_title2.setVisibility(View.GONE);
        // Both getData and tuiKuan go through this client, so they rely on init having run first.
        retrofit = new RetrofitManager().createReq(Api.class);
        payId = getIntent().getStringExtra("id");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(manager);
        // The adapter receives the same list instance that getData later clears and refills.
        mAdapter = new GoodsOrderAdapter(this,datas);
        mRecyclerview.setAdapter(mAdapter);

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


    /**
     * Returns quietly when NetworkUtils reports no network, before any progress dialog is shown;
     * otherwise the request runs on the io scheduler and its callbacks run on the main thread.
     */
    public void getData() {
        if(!NetworkUtils.isNetWorkAvailable(this)){
            return;
        }
        showProgressDialog();
        retrofit.getServiceMyOrderDetail(payId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyOrderBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull MyOrderBean bean) {
                        dismissProgressDialog();
                        // A null response only hides the dialog and shows a failure toast; nothing
                        // on screen changes.
                        if(bean == null){
                            Toast.makeText(Service_RestaurantYiFaHuoDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }else {
                            // The detail request is disposed in onDestroy; this flag also stops
                            // view updates should a response still arrive after the screen is
                            // destroyed.
                            if(isDestory){
                                return;
                            }

                            // Only code "1" counts as success; any other code leaves the views as
                            // they were and shows no message.
                            if(TextUtils.equals(bean.getCode(),"1")){
                                // Clearing first keeps a repeated load from doubling the goods,
                                // and notifying the adapter here empties the list even when the
                                // order turns out to be null.
                                datas.clear();
                                mAdapter.setDatas(datas);
                                if(bean.getOrder() != null){
                                    // The callback parameter is also named bean, so the activity
                                    // field has to be qualified with the outer this.
                                    Service_RestaurantYiFaHuoDetailActivity.this.bean = bean.getOrder();
                                    // The header is filled before the goods; an order with a null
                                    // or empty goods list still shows its header with an empty
                                    // list.
                                    initInfo();
                                    if(Service_RestaurantYiFaHuoDetailActivity.this.bean.getGoodsList() != null && Service_RestaurantYiFaHuoDetailActivity.this.bean.getGoodsList().size() > 0){
                                        datas.addAll(Service_RestaurantYiFaHuoDetailActivity.this.bean.getGoodsList());
                                        mAdapter.setDatas(datas);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Unlike onNext, the flag is checked before the dialog is dismissed, so
                        // after destruction the error path touches nothing.
                        if(isDestory){
                            return;
                        }
                        dismissProgressDialog();
                        // Timeouts are told apart by text: a SocketTimeoutException's toString
                        // begins with its class name, so it matches and gets the timeout message;
                        // every other error gets the generic one.
                        if (e.toString().contains("SocketTimeoutException") ){
                            Toast.makeText(Service_RestaurantYiFaHuoDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(Service_RestaurantYiFaHuoDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Copies the loaded order into the views as returned, with no arithmetic: with total 50, shop
     * coupon 5 and platform coupon 3 it shows "￥50", "-￥5" and "-￥3". The paid amount comes from
     * getFinal_total_fee and the points are shown with a "+".
     */
    private void initInfo(){
        tv_name.setText(bean.getUser_name());
        tv_phone.setText(bean.getUser_phone());
        tv_address.setText(bean.getUser_address());
        tv_total_money.setText("￥"+bean.getTotal_fee());
        tv_money_youhui_sj.setText("-￥"+bean.getCoupon_fee());
        tv_money_youhui_pt.setText("-￥"+bean.getPlatform_coupon_fee());
        tv_pay_money.setText("￥"+bean.getFinal_total_fee());
        tv_order_code.setText(bean.getPay_id());
        tv_pay_type.setText(bean.getPay_way());
        tv_pay_time.setText(bean.getPay_time());
        tv_jifen.setText("+"+bean.getIntegral_number());
        et_note.setText(bean.getOrder_remark());
        // A null or empty pickup code shows the free-shipping label; any non-empty code shows the
        // self-pickup label.
        if(TextUtils.isEmpty(bean.getPickup_code())){
            tv_type_peisong.setText("包邮");
        }else {
            tv_type_peisong.setText("自提");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_submit_tuikuan:
                // Both buttons dismiss the dialog, but only the positive one starts the refund
                // request.
                DialogUtils.showDialog(this, "", "确定去退款?", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                tuiKuan();
                            }
                        }, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
        }
    }
    /**
     * Sends the refund request for payId with the same network check, progress dialog and
     * threading as getData.
     */
    private void tuiKuan(){
        if(!NetworkUtils.isNetWorkAvailable(this)){
            return;
        }
        showProgressDialog();
        retrofit.getServiceMyOrderTuiKuan(payId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyOrderBean>() {
                    // This subscription is not added to compositeDisposable, so after onDestroy
                    // only the isDestory checks keep its callbacks off the views.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull MyOrderBean bean) {
                        dismissProgressDialog();
                        if(bean == null){
                            Toast.makeText(Service_RestaurantYiFaHuoDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }else {
                            if(isDestory){
                                return;
                            }
                            // The server's return_msg is shown whatever the code, so a failed
                            // refund still shows the server's reason.
                            Toast.makeText(Service_RestaurantYiFaHuoDetailActivity.this, bean.getReturn_msg(), Toast.LENGTH_SHORT).show();
                            if(TextUtils.equals(bean.getCode(),"1")){
                                // On success this screen and the search screen are closed. The
                                // empty String posted through the default EventBus reaches any
                                // subscriber registered for String events.
                                finish();
                                EventBus.getDefault().post("");
                                if(Service_OrderSearchActivity.instance != null){
                                    Service_OrderSearchActivity.instance.finish();
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if(isDestory){
                            return;
                        }
                        dismissProgressDialog();
                        if (e.toString().contains("SocketTimeoutException") ){
                            Toast.makeText(Service_RestaurantYiFaHuoDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(Service_RestaurantYiFaHuoDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Set on the main thread in onDestroy and read only in callbacks that observeOn moves to the
     * main thread, so reads and the write never race.
     */
    private boolean isDestory = false;
    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        // The flag is raised before the subscriptions are cancelled, so a callback already queued
        // on the main thread still sees it.
        compositeDisposable.dispose();
    }
}
