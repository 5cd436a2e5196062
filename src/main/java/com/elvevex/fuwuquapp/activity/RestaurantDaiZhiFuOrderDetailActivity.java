/*
 * Shows one unpaid restaurant order, named by the "id" intent extra, and lets the user pay for it
 * again. init sets up the goods list and registers a receiver for the WeChat payment broadcast.
 * initData then loads the order through getData, and initInfo fills the header fields and the list
 * from the reply. Tapping submit asks the server to resubmit the order; the reply can carry WeChat
 * payment parameters, an Alipay order string, or both, and each one starts its own payment flow. A
 * success from either flow opens the paid-order screen with the same id and closes this one, while
 * onDestroy unregisters the receiver and sets isDestory so late network replies are dropped.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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

public class RestaurantDaiZhiFuOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tags the Alipay result message posted to mHandler; handleMessage never checks what and
     * always casts obj to a result map, so only such maps may be posted to that handler.
     */
    private static final int SDK_PAY_FLAG = 1;
    // Context.RECEIVER_NOT_EXPORTED (API 33)
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.tv_copy)
    private TextView tv_copy;


    /**
     * Static handle on the live instance, set in init; onDestroy clears it only while it still
     * points at this instance, so a newer instance's reference survives an older one being
     * destroyed.
     */
    public static RestaurantDaiZhiFuOrderDetailActivity activity;
    private WeChatBroadcastReceiver weChatBroadcastReceiver;

    private Api retrofit;

    @ViewInject(R.id.tv_order_code)
    private TextView tv_order_code;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.tv_pay_type)
    private TextView tv_pay_type;
    @ViewInject(R.id.tv_count)
    private TextView tv_count;
    @ViewInject(R.id.tv_money_pay)
    private TextView tv_money_pay;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_distance)
    private TextView tv_distance;

    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    /**
     * Backing list passed to the adapter at construction; initInfo clears and refills this same
     * list instance rather than replacing it.
     */
    private ArrayList<BLDBean> datas = new ArrayList<>();

    @ViewInject(R.id.recycler_view)
    private RecyclerView mRecyclerview;

    private RestaurantOrderDetailAdapter mAdapter;

    private String pay_id="";
    /**
     * Order id from the launching intent; it is used for the detail request, the resubmit request
     * and the extra handed to the paid-order screen.
     */
    private String id;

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
        // Publishing the instance happens before the network setup below, so the static field is
        // set as soon as init starts.
        activity = this;

        //向微信注册
        WeChatPay.regToWX(this);
        // 创建广播接收者对象
        weChatBroadcastReceiver = new WeChatBroadcastReceiver();
        //设置接收广播的类型
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts carrying this exact action reach WeChatBroadcastReceiver, so whatever
        // reports the WeChat result must send this action string.
        intentFilter.addAction("wechat.pay.Broadcast");
        //注册广播
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 a runtime receiver must be registered with an export flag; the
            // not-exported flag limits it to broadcasts from this app.
            registerReceiver(weChatBroadcastReceiver, intentFilter, FLAG_RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(weChatBroadcastReceiver, intentFilter);
        }
        // Single Api client shared by getData and submit.
        retrofit = new RetrofitManager().createReq(Api.class);

        mRecyclerview.setHasFixedSize(true);     //固定Item大小，提高性能
        mRecyclerview.setNestedScrollingEnabled(false);
        //1，创建LayoutManager
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        //2，设置LayoutManager
        manager.setOrientation(LinearLayoutManager.VERTICAL);//设置纵向布局
//3，mRecyclerView设置LayoutManager
        mRecyclerview.setLayoutManager(manager);
        //4，创建Adapter
        mAdapter = new RestaurantOrderDetailAdapter(datas, this);

//5，mRecyclerView设置mAdapter
        mRecyclerview.setAdapter(mAdapter);

        // Read at the end of init; if the extra is missing, id is null and both requests send
        // null.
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
     * Returns silently when offline, with no progress dialog and no message; otherwise the request
     * runs on the io scheduler and its callbacks run on the main thread, so they may touch views
     * directly.
     */
    public void getData() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        retrofit.getOrderDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyOrderBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MyOrderBean listBeans) {
                        dismissProgressDialog();
                        if (listBeans == null) {
                            showToast("获取数据失败");
                            return;
                        }
                        // The screen may already be gone when the reply arrives, so nothing is
                        // drawn in that case.
                        if (isDestory){
                            return;
                        }
                        // Only code "1" with a non-null multi-merchant order updates the screen;
                        // any other reply leaves it as it was, with no message.
                        if (TextUtils.equals(listBeans.getCode(),"1")) {
                            if (listBeans.getMultiMerchantOrder()!=null){
                                myOrderListBean = listBeans.getMultiMerchantOrder();
                                initInfo();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory){
                            return;
                        }
                        dismissProgressDialog();
                        // A timeout is detected by matching the exception's text, for example
                        // "java.net.SocketTimeoutException: timeout"; any other failure gets the
                        // generic error string.
                        if (e.toString().contains("SocketTimeoutException")){
                            Toast.makeText(RestaurantDaiZhiFuOrderDetailActivity.this, R.string.timeout,Toast.LENGTH_SHORT).show();

                        }else {
                            Toast.makeText(RestaurantDaiZhiFuOrderDetailActivity.this, R.string.errormsg,Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
    private MyOrderListBean myOrderListBean = null;

    /**
     * Fills the header from the stored order, then rebuilds the goods list; merchant name, phone
     * and address come from the first goods entry only, and the adapter is refreshed only when at
     * least one entry exists.
     */
    private void initInfo() {
        if (myOrderListBean!=null) {
            tv_order_code.setText(myOrderListBean.getOut_trade_no());
            tv_date.setText(myOrderListBean.getPrepay_time());
            tv_pay_type.setText(myOrderListBean.getPay_way());
            // The raw count is wrapped in text, so all_goods_num 3 shows as "共3件".
            tv_count.setText("共" + myOrderListBean.getAll_goods_num() + "件");
            // The fee is shown as returned, prefixed with the yuan sign, so 25.5 becomes "￥25.5".
            tv_money_pay.setText("￥" + myOrderListBean.getFinal_total_fee());
            datas.clear();
            if (myOrderListBean.getGoodsOrderList()!=null&&myOrderListBean.getGoodsOrderList().size()>0){
                tv_name.setText(myOrderListBean.getGoodsOrderList().get(0).getMerchant_name());
                tv_phone.setText(myOrderListBean.getGoodsOrderList().get(0).getContact_tel());
                tv_distance.setText(myOrderListBean.getGoodsOrderList().get(0).getMerchant_address());
                datas.addAll(myOrderListBean.getGoodsOrderList());
                mAdapter.setDatas(datas);
            }
        }
    }

    @Override
    public int initLayout() {
        return R.layout.activity_orderdetail_daizhifu_restaurant;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_copy:
                // Copies whatever the order-number view shows at the moment, trimmed, so before
                // the detail loads it copies the layout's initial text.
                CommonUtils.copy(tv_order_code.getText().toString().trim(),this);
                Toast.makeText(this,"复制成功",Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_submit:
                //提交
                submit();
                break;
        }
    }


    /**
     * Asks the server to resubmit the same order id; the reply decides which payment flow starts.
     */
    private void submit() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        retrofit.getOrderSubmitAgain(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderSubmitBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(OrderSubmitBean listBeans) {
                        dismissProgressDialog();
                        if (listBeans == null) {
                            showToast("获取数据失败");
                            return;
                        }
                        if (isDestory){
                            return;
                        }
                        if (TextUtils.equals(listBeans.getCode(),"1")) {
                            if (listBeans.getData()!=null){
                                OrderSubmitBean.DataBean dataBean = listBeans.getData();
                                // Hands the seven server-signed fields to WeChatPay; the outcome
                                // comes back later through the "wechat.pay.Broadcast" receiver,
                                // not through this return value.
                                boolean b = WeChatPay.getWXIshar(dataBean.getAppid(), dataBean.getPartnerid(), dataBean.getPrepayid(),
                                        dataBean.getPackage0(), dataBean.getNoncestr(), dataBean.getTimestamp(), dataBean.getSign());
                                // A false return is reported to the user as WeChat not being
                                // installed.
                                if (!b) {
                                    Toast.makeText(RestaurantDaiZhiFuOrderDetailActivity.this,"请先安装微信",Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Checked independently of the WeChat branch, so a reply holding both
                            // payment data and an order string starts both flows.
                            if (!TextUtils.isEmpty(listBeans.getOrderInfo())){
                                final String orderInfo = listBeans.getOrderInfo();

                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(RestaurantDaiZhiFuOrderDetailActivity.this);
                                        // payV2 blocks until the Alipay flow ends, so the result
                                        // map is handed back to the main thread through mHandler,
                                        // where the toast and screen change can run.
                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                // 必须异步调用
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory){
                            return;
                        }
                        dismissProgressDialog();
                        if (e.toString().contains("SocketTimeoutException")){
                            Toast.makeText(RestaurantDaiZhiFuOrderDetailActivity.this, R.string.timeout,Toast.LENGTH_SHORT).show();

                        }else {
                            Toast.makeText(RestaurantDaiZhiFuOrderDetailActivity.this, R.string.errormsg,Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Built without a Looper argument, so it binds to the thread that constructs the activity,
     * which is the main thread; it receives only the Alipay result map.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            @SuppressWarnings("unchecked")
            Map<String, String> result = (Map<String, String>) msg.obj;
            /**
             对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
             */

            if (TextUtils.equals(result.get("resultStatus"), "9000")) {
                // 判断resultStatus 为9000则代表支付成功
                Toast.makeText(RestaurantDaiZhiFuOrderDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                // Same exit as the WeChat success path: open the paid-order screen for this id and
                // close the unpaid view.
                Intent intent = new Intent(RestaurantDaiZhiFuOrderDetailActivity.this, RestaurantPaySuccessOrderDetailActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                finish();
            } else if (TextUtils.equals(result.get("resultStatus"), "6001")) {
                // resultStatus 为6001代表用户取消支付
                Toast.makeText(RestaurantDaiZhiFuOrderDetailActivity.this, "支付已取消", Toast.LENGTH_SHORT).show();
            } else {
                // 其他值均视为支付失败
                Toast.makeText(RestaurantDaiZhiFuOrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * 广播接收者
     */
    public class WeChatBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //获取错误类型（通过message的值来判断的）
            int message = intent.getIntExtra("message", 0);
            // getIntExtra falls back to 0 when the extra is absent, and 0 is handled as success,
            // so a broadcast without "message" opens the paid-order screen.
            switch (message) {
                case 0://微信支付成功
                    Toast.makeText(RestaurantDaiZhiFuOrderDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    Intent intent1 = new Intent(RestaurantDaiZhiFuOrderDetailActivity.this, RestaurantPaySuccessOrderDetailActivity.class);
                    intent1.putExtra("id", id);
                    startActivity(intent1);
                    finish();

                    break;
                // Only -2 is taken as a cancel; every value other than 0 and -2 goes to the
                // failure toast.
                case -2://微信支付取消
                    Toast.makeText(RestaurantDaiZhiFuOrderDetailActivity.this, "支付已取消", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    //微信支付失败
                    Toast.makeText(RestaurantDaiZhiFuOrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before init has created the receiver.
        if (weChatBroadcastReceiver!=null)
        unregisterReceiver(weChatBroadcastReceiver);
        // Set after super.onDestroy; the network callbacks check this flag and drop their replies
        // from then on.
        isDestory = true;
        if (activity == this) {
            activity = null;
        }

    }

    /**
     * Read by every network callback and written only in onDestroy.
     */
    private boolean isDestory = false;

}
