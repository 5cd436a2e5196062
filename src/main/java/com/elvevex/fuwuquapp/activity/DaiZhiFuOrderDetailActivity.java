/*
 * Loads an unpaid order by the "id" Intent extra, shows its details and goods list, and lets the
 * user pay it again by WeChat or Alipay. init registers a receiver for WeChat payment results,
 * builds the Api client and list, and reads the id; initData then calls getData, whose response
 * initInfo copies into the views. Tapping submit asks the server for payment parameters. WeChat
 * results come back through WeChatBroadcastReceiver, and Alipay results come back from a worker
 * thread through mHandler. Both paths open PaySuccessOrderDetailActivity with the same id on
 * success. isDestory makes the network callbacks stop once onDestroy has run.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.gyf.immersionbar.ImmersionBar;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.RestaurantOrderDetailAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.BLDBean;
import com.elvevex.fuwuquapp.bean.MyOrderBean;
import com.elvevex.fuwuquapp.bean.MyOrderListBean;
import com.elvevex.fuwuquapp.bean.OrderSubmitBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.utils.CommonUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;
import com.elvevex.fuwuquapp.wxapi.WeChatPay;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class DaiZhiFuOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.recycler_view)
    private RecyclerView mRecyclerview;
    private RestaurantOrderDetailAdapter mAdapter;
    @ViewInject(R.id.tv_copy)
    private TextView tv_copy;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    /**
     * Registered in init and unregistered in onDestroy, so it only receives payment results while
     * this screen exists.
     */
    private WeChatBroadcastReceiver weChatBroadcastReceiver;
    @ViewInject(R.id.tv_order_code)
    private TextView tv_order_code;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.tv_pay_type)
    private TextView tv_pay_type;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_count)
    private TextView tv_count;
    /**
     * Backs the adapter; initInfo clears it and refills it from the server response.
     */
    private ArrayList<BLDBean> datas = new ArrayList<>();
    @ViewInject(R.id.tv_money_pay)
    private TextView tv_money_pay;
    private Api retrofit;
    /**
     * Order id taken from the launching Intent's "id" extra; getData, submit and both success
     * paths all pass it on unchanged.
     */
    private String id;
    /**
     * The what value the Alipay thread puts on its Message; mHandler does not check it, because
     * that thread is its only sender.
     */
    private static final int SDK_PAY_FLAG = 1;
    private String pay_id = "";
    /**
     * Static handle to the current instance, set in init and cleared in onDestroy only while it
     * still points at this instance.
     */
    public static DaiZhiFuOrderDetailActivity activity;
    private MyOrderListBean myOrderListBean = null;
    /**
     * Set at the end of onDestroy; the network callbacks return early when it is true so they stop
     * updating a finished screen.
     */
    private boolean isDestory = false;

    @Override
    public void initView() {

    }

    @Override
    public void init() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.tran).init();
        // Publishes this instance through the static field for the rest of the app.
        activity = this;
        // Called here so the WeChat side is prepared before submit can start a WeChat payment.
        WeChatPay.regToWX(this);
        weChatBroadcastReceiver = new WeChatBroadcastReceiver();//注册广播接收


        // The action string must match the one used by whatever sends the WeChat payment result
        // broadcast, or onReceive never runs.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wechat.pay.Broadcast");
        registerReceiver(weChatBroadcastReceiver, intentFilter);
        retrofit = new RetrofitManager().createReq(Api.class);
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        // The adapter wraps the same datas list that initInfo later clears and refills before
        // calling setDatas.
        mAdapter = new RestaurantOrderDetailAdapter(datas, this);
        mRecyclerview.setAdapter(mAdapter);
        // Read once here; getData and submit send it as is, so a missing extra sends null to the
        // server.
        id = getIntent().getStringExtra("id");
    }

    @Override
    public void initEvent() {
        img_back.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getData();
    }

    /**
     * Fetches the order for id and hands a usable result to initInfo; when NetworkUtils reports no
     * network it returns without showing the progress dialog.
     */
    public void getData() {
        if (!NetworkUtils.isNetWorkAvailable(this))//判断网络
            return;
        showProgressDialog();
        // The request runs on the io scheduler and its callbacks run on the main thread, because
        // they touch views and toasts.
        retrofit.getOrderDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyOrderBean>() {

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory)
                            return;
                        dismissProgressDialog();
                        // A timeout is recognised by the exception's string form containing
                        // SocketTimeoutException; every other error shows the generic message.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(DaiZhiFuOrderDetailActivity.this, R.string.timeout,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DaiZhiFuOrderDetailActivity.this,
                                    R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MyOrderBean dataBean) {
                        dismissProgressDialog();
                        if (dataBean == null) {
                            showToast("获取数据失败");
                            return;
                        }
                        if (isDestory)
                            return;
                        // The response is applied only when the code is "1" and a multi-merchant
                        // order is present; any other response leaves the screen as it was and
                        // shows no message.
                        if (TextUtils.equals(dataBean.getCode(), "1") && dataBean.getMultiMerchantOrder() != null) {
                            myOrderListBean = dataBean.getMultiMerchantOrder();
                            initInfo();
                        }
                    }
                });
    }

    /**
     * Fills the header views from myOrderListBean, then takes name, phone and address from the
     * first goods entry. For example, all_goods_num 3 and final_total_fee 25.50 show "共3件" and
     * "￥25.50".
     */
    private void initInfo() {
        if (myOrderListBean != null) {
            tv_order_code.setText(myOrderListBean.getOut_trade_no());
            tv_date.setText(myOrderListBean.getPrepay_time());
            tv_pay_type.setText(myOrderListBean.getPay_way());
            tv_count.setText("共" + myOrderListBean.getAll_goods_num() + "件");
            tv_money_pay.setText("￥" + myOrderListBean.getFinal_total_fee());
            // Clearing first means a repeated getData replaces the rows instead of appending
            // duplicates.
            datas.clear();
            if (myOrderListBean.getGoodsOrderList() != null && myOrderListBean.getGoodsOrderList().size() > 0) {
                // Only entry 0 supplies the contact fields, so an order with several goods entries
                // shows the first entry's recipient.
                tv_name.setText(myOrderListBean.getGoodsOrderList().get(0).getUser_name());
                tv_phone.setText(myOrderListBean.getGoodsOrderList().get(0).getUser_phone());
                tv_address.setText(myOrderListBean.getGoodsOrderList().get(0).getUser_address());
                datas.addAll(myOrderListBean.getGoodsOrderList());
                mAdapter.setDatas(datas);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_copy:
                //复制订单
                CommonUtils.copy(tv_order_code.getText().toString().trim(), this);
                Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    /**
     * Asks the server for new payment parameters for the same order id; the response decides
     * whether WeChat, Alipay or both flows start.
     */
    private void submit() {
        if (!NetworkUtils.isNetWorkAvailable(this))//判断网络
            return;
        showProgressDialog();
        retrofit.getOrderSubmitAgain(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderSubmitBean>() {

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory)
                            return;
                        dismissProgressDialog();
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(DaiZhiFuOrderDetailActivity.this, R.string.timeout,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DaiZhiFuOrderDetailActivity.this,
                                    R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(OrderSubmitBean dataBean) {
                        dismissProgressDialog();
                        if (dataBean == null) {
                            showToast("获取数据失败");
                            return;
                        }
                        if (isDestory)
                            return;
                        // The WeChat and Alipay checks below are independent: each one runs
                        // whenever its own part of the response is present.
                        if (TextUtils.equals(dataBean.getCode(), "1")) {
                            //微信支付
                            if (dataBean.getData() != null) {
                                OrderSubmitBean.DataBean bean = dataBean.getData();
                                // When getWXIshar returns false the user is told to install
                                // WeChat. The WeChat result itself arrives later through
                                // WeChatBroadcastReceiver, not here.
                                if (!WeChatPay.getWXIshar(bean.getAppid(), bean.getPartnerid(), bean.getPrepayid(), bean.getPackage0(), bean.getNoncestr(), bean.getTimestamp(), bean.getSign()))
                                    Toast.makeText(DaiZhiFuOrderDetailActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
                            }
                            //支付宝支付
                            if (!TextUtils.isEmpty(dataBean.getOrderInfo())) {
                                final String orderInfo = dataBean.getOrderInfo();
                                // payV2 is a blocking call, so it runs on a new Thread instead of
                                // the main thread, and the result is handed back through mHandler.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(DaiZhiFuOrderDetailActivity.this);
                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        // The result Map goes through the main-thread Handler
                                        // because this worker thread cannot touch views or start
                                        // activities.
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }
                        }
                    }
                });
    }

    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it
     * handles messages on that thread's looper. resultStatus "9000" leads to the success screen,
     * "6001" to the cancelled toast, and anything else to the failure toast.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast holds because the Alipay thread in submit is the only sender, and it always
            // puts a Map in obj.
            Map<String, String> map = (Map<String, String>) msg.obj;
            String resultStatus = map.get("resultStatus");
            if (TextUtils.equals(resultStatus, "9000")) {
                Toast.makeText(DaiZhiFuOrderDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(DaiZhiFuOrderDetailActivity.this, PaySuccessOrderDetailActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                finish();
            } else if (TextUtils.equals(resultStatus, "6001")) {
                Toast.makeText(DaiZhiFuOrderDetailActivity.this, "支付已取消", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(DaiZhiFuOrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    //微信的广播接收器

    public class WeChatBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int mess = intent.getIntExtra("message", 0);
            switch (mess) {
                case 0:
                    Toast.makeText(DaiZhiFuOrderDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    Intent intent1 = new Intent(DaiZhiFuOrderDetailActivity.this, PaySuccessOrderDetailActivity.class);
                    intent1.putExtra("id", id);
                    // Opens the success screen with the same order id, then finishes this one so
                    // Back does not return to the unpaid order.
                    startActivity(intent1);
                    finish();

                    break;
                case -2:
                    //用户取消
                    Toast.makeText(DaiZhiFuOrderDetailActivity.this, "支付已取消", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    //失败
                    Toast.makeText(DaiZhiFuOrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }


    /**
     * Unregisters the receiver to match registerReceiver in init, clears the static handle only if
     * it still refers to this instance, and raises isDestory for the pending network callbacks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (weChatBroadcastReceiver != null)
            unregisterReceiver(weChatBroadcastReceiver);
        if (activity == this)
            activity = null;
        isDestory = true;
    }

    @Override
    public int initLayout() {
        return R.layout.activity_orderdetail_daizhifu;
    }
}
