/*
 * Order-confirmation screen for a restaurant self-pickup order. It takes the merchant, the cart
 * goods and the total from the launching intent and shows them. It then asks two endpoints how
 * many merchant and platform coupons are usable. The coupons chosen on two picker screens come
 * back through onActivityResult, where they lower the payable amount. On submit it posts the order
 * as JSON and starts WeChat or Alipay payment from the response. The payment outcome arrives
 * through either the broadcast receiver (WeChat) or mHandler (Alipay), and both navigate away the
 * same way. The discounts, coupon ids and isDestory are shared across these callbacks.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.RestaurantOrderSubmitAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.OrderCouponBean;
import com.elvevex.fuwuquapp.bean.OrderSubmitBean;
import com.elvevex.fuwuquapp.bean.OrderSubmitYHQBean;
import com.elvevex.fuwuquapp.bean.RestaurantBean;
import com.elvevex.fuwuquapp.bean.SPBean;
import com.elvevex.fuwuquapp.bean.YouHuiBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.param.BLDParam;
import com.elvevex.fuwuquapp.param.BianLiDianOrderSubmitParam;
import com.elvevex.fuwuquapp.param.OrderSubmitYHQParam;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
import com.elvevex.fuwuquapp.utils.DoubleUtils;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;
import com.elvevex.fuwuquapp.wxapi.WeChatPay;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class RoomOrderSubmitActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.recycler_view)
    private RecyclerView mRecyclerview;

    @ViewInject(R.id.tv_name_restaurant)
    private TextView tv_name_restaurant;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_distance)
    private TextView tv_distance;
    @ViewInject(R.id.ll_phone)
    private LinearLayout ll_phone;
    @ViewInject(R.id.ll_restaurant)
    private LinearLayout ll_restaurant;

    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.tv_pay_money)
    private TextView tv_pay_money;
    @ViewInject(R.id.checkbox1)
    private CheckBox checkbox1;
    @ViewInject(R.id.checkbox2)
    private CheckBox checkbox2;
    @ViewInject(R.id.checkbox3)
    private CheckBox checkbox3;
    @ViewInject(R.id.et_note)
    private EditText et_note;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    private RestaurantOrderSubmitAdapter mAdapter;
    private Api retrofit;
    /**
     * Order total kept as the string from the intent and re-parsed with Double.parseDouble
     * wherever arithmetic needs it, so every amount is derived from this one value.
     */
    private String totalmoney;
    /**
     * Starts as an empty list so the adapter can be built before the extras are read; init then
     * replaces the reference with the intent's list and hands that list to the adapter through
     * setDatas.
     */
    private ArrayList<GoodsBean> sparse = new ArrayList<>();
    private RestaurantBean restaurantBean = null;
    private WeChatBroadcastReceiver weChatBroadcastReceiver;
    /**
     * Order payment id from a successful submit; passed to the detail screen by both
     * payment-result paths, so it must be set before payment starts.
     */
    private String payId = "";

    @ViewInject(R.id.tv_no)
    private TextView tv_no;
    @ViewInject(R.id.tv_youhuiquan)
    private TextView tv_youhuiquan;
    @ViewInject(R.id.ll_youhuiquan)
    private LinearLayout ll_youhuiquan;


    /**
     * Usable platform coupons from getAllYHQData; cleared and refilled on each response so
     * repeated queries don't duplicate entries, and passed whole to the platform coupon picker.
     */
    private ArrayList<OrderCouponBean> allYHCLists = new ArrayList<>();

    @ViewInject(R.id.tv_money_youhui)
    private TextView tv_money_youhui;
    /**
     * Platform coupon discount (sent as platform_coupon_fee) set from request 300; sjyouhuiMoney
     * is the merchant coupon discount set from request 400; payMoney is the total minus both,
     * recomputed in updateMoney.
     */
    private Double youhuiMoney = 0.0;
    private Double sjyouhuiMoney = 0.0;
    private Double payMoney = 0.0;

    @ViewInject(R.id.tv_no_sj)
    private TextView tv_no_sj;
    @ViewInject(R.id.tv_youhuiquan_sj)
    private TextView tv_youhuiquan_sj;
    @ViewInject(R.id.ll_youhuiquan_sj)
    private LinearLayout ll_youhuiquan_sj;

    @ViewInject(R.id.tv_money_youhui_sj)
    private TextView tv_money_youhui_sj;

    /**
     * Merchant id for the store coupon picker; yhqId and sjqId hold the record ids of the chosen
     * platform and merchant coupons and stay empty strings when none is chosen.
     */
    private String mId = "";
    private String yhqId = "";
    private String sjqId = "";

    /**
     * Set in onDestroy; the network callbacks check it so they skip view updates on a finished
     * screen.
     */
    private boolean isDestory = false;
    /**
     * Each flag becomes true once a coupon of that kind has been chosen, and updateMoney then
     * stops refreshing that kind's available count.
     */
    private boolean sjYHQ = false;
    private boolean qcYHQ = false;

    @Override
    public int initLayout() {
        return R.layout.activity_order_submit_restaurant;
    }

    @Override
    public void initView() {
    }

    @Override
    public void init() {
        // The receiver listens for "wechat.pay.Broadcast", which carries the WeChat payment
        // result; it stays registered until onDestroy unregisters it.
        WeChatPay.regToWX(this);
        weChatBroadcastReceiver = new WeChatBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wechat.pay.Broadcast");
        this.registerReceiver(weChatBroadcastReceiver, intentFilter);
        retrofit = new RetrofitManager().createReq(Api.class);
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(mLayoutManager);
        // Built with the initial empty list; the real goods list is only attached further down,
        // after the extras are read.
        mAdapter = new RestaurantOrderSubmitAdapter(this, sparse);
        mRecyclerview.setAdapter(mAdapter);

        Bundle bundle = getIntent().getExtras();
        restaurantBean = bundle.getParcelable("info");
        sparse = bundle.getParcelableArrayList("sparse");
        totalmoney = bundle.getString("totalmoney");
        // payMoney starts equal to the order total, so before any coupon is chosen the payable
        // amount shown and sent equals the total.
        payMoney = Double.parseDouble(bundle.getString("totalmoney"));
        tv_money.setText(TextUtils.isEmpty(totalmoney) ? "￥" : ("￥" + totalmoney));
        tv_pay_money.setText(TextUtils.isEmpty(totalmoney) ? "￥" : ("￥" + totalmoney));
        if (restaurantBean != null) {
            mId = restaurantBean.getMerchantId();
            tv_name_restaurant.setText(restaurantBean.getMerchantName());
            tv_name.setText(restaurantBean.getMerchantName());
            tv_phone.setText(restaurantBean.getContactTel());
            // Builds one line from the distance, the unit "km" and the address.
            tv_distance.setText("距您" + restaurantBean.getDistance() + "km," + restaurantBean.getMerchantAddress());
        }
        // The adapter is only refreshed when the intent delivered at least one item; otherwise it
        // keeps the empty list it was built with.
        if (sparse != null && sparse.size() > 0) {
            mAdapter.setDatas(sparse);
        }

    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        checkbox1.setOnClickListener(this);
        checkbox2.setOnClickListener(this);
        checkbox3.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_restaurant.setOnClickListener(this);
        ll_youhuiquan.setOnClickListener(this);
        ll_youhuiquan_sj.setOnClickListener(this);
    }


    @Override
    public void initData() {
        // Both coupon queries start together when the screen opens, and each one shows the
        // progress dialog and dismisses it on its own.
        getStoreData();
        getAllYHQData();
    }

    /**
     * Asks for the count of usable merchant coupons. It sends one entry per cart item, with that
     * item's merchant id and the current payMoney as conponDesc, serialized as JSON. It returns
     * silently when there is no network.
     */
    public void getStoreData() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        OrderSubmitYHQParam orderSubmitYHQParam = new OrderSubmitYHQParam();
        orderSubmitYHQParam.userId = MMKVUtils.decodeString("userId");
        orderSubmitYHQParam.merchantList = new ArrayList<>();
        for (GoodsBean goodsBean : sparse) {
            OrderSubmitYHQParam.StoreBean storeBean = new OrderSubmitYHQParam.StoreBean();
            storeBean.merchantId = goodsBean.getMerchantId();
            // Uses payMoney rather than the raw total, so after a platform coupon is applied the
            // merchant-coupon query sees the reduced amount.
            storeBean.conponDesc = payMoney + "";
            orderSubmitYHQParam.merchantList.add(storeBean);
        }
        String jsonString = new Gson().toJson(orderSubmitYHQParam);
        showProgressDialog();
        retrofit.getCouponNumber(jsonString).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderSubmitYHQBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(OrderSubmitYHQBean response) {
                        dismissProgressDialog();
                        if (response == null) {
                            Toast.makeText(RoomOrderSubmitActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Runs after the null check, so a null response still shows its toast;
                        // otherwise no views are touched once the screen is destroyed.
                        if (isDestory) {
                            return;
                        }
                        if (TextUtils.equals(response.getSuccess(), "true")) {
                            if (response.getList() != null && response.getList().size() > 0) {
                                // Only the first store entry is read, which matches the single
                                // merchant this screen orders from.
                                OrderSubmitYHQBean.StoreBean storeBean = response.getList().get(0);
                                // The count is compared as a string: "0" shows the "none" label,
                                // and any other value such as "3" shows "3张可用". The visible "none"
                                // label later stops the picker from opening.
                                if (TextUtils.equals(storeBean.getCount(), "0")) {
                                    tv_no_sj.setVisibility(View.VISIBLE);
                                    tv_youhuiquan_sj.setVisibility(View.GONE);
                                } else {
                                    tv_no_sj.setVisibility(View.GONE);
                                    tv_youhuiquan_sj.setVisibility(View.VISIBLE);
                                    tv_youhuiquan_sj.setText(storeBean.getCount() + "张可用");
                                }
                            }
                        } else {
                            // A response whose success is not "true" is treated the same as having
                            // no coupons.
                            tv_no_sj.setVisibility(View.VISIBLE);
                            tv_youhuiquan_sj.setVisibility(View.GONE);
                        }


                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();

                        // Timeouts are recognised by the exception's string form containing the
                        // class name; every other failure gets the generic error message.
                        if (t.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(RoomOrderSubmitActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RoomOrderSubmitActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Asks for the platform coupons usable by this user at the current payMoney, formatted by
     * DoubleUtils. After a merchant coupon lowers payMoney, a re-query can return a different set.
     */
    public void getAllYHQData() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        retrofit.getAllCouponNumber(MMKVUtils.decodeString("userId"), DoubleUtils.format(payMoney)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<YouHuiBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(YouHuiBean response) {
                        dismissProgressDialog();
                        if (response == null) {
                            Toast.makeText(RoomOrderSubmitActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        if (TextUtils.equals(response.getSuccess(), "true")) {
                            if (response.getCouponList_yes() != null && response.getCouponList_yes().size() > 0) {
                                tv_no.setVisibility(View.GONE);
                                tv_youhuiquan.setVisibility(View.VISIBLE);
                                // The discount label is hidden here, so a refresh replaces any
                                // shown platform discount with the coupon count.
                                tv_money_youhui.setVisibility(View.GONE);
                                tv_youhuiquan.setText(response.getCouponList_yes().size() + "张可用");
                                allYHCLists.clear();
                                // Keeps the coupon objects themselves, not just the count, because
                                // the picker opened from ll_youhuiquan needs the list.
                                allYHCLists.addAll(response.getCouponList_yes());
                            } else {
                                // With no usable coupons the "none" label becomes visible, which
                                // onClick uses to block opening the picker.
                                tv_no.setVisibility(View.VISIBLE);
                                tv_youhuiquan.setVisibility(View.GONE);
                                tv_money_youhui.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();

                        if (t.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(RoomOrderSubmitActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RoomOrderSubmitActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                submit();
                break;
            case R.id.ll_back:
            // The back button and the restaurant header both just close the screen.
            case R.id.ll_restaurant:
                finish();
                break;
            // The three payment boxes act as a radio group: each click checks the tapped box and
            // clears the other two. Tapping the already checked box re-checks it, so a choice
            // cannot be undone by tapping it again.
            case R.id.checkbox1:
                checkbox1.setChecked(true);
                checkbox2.setChecked(false);
                checkbox3.setChecked(false);
                break;
            case R.id.checkbox2:
                checkbox2.setChecked(true);
                checkbox1.setChecked(false);
                checkbox3.setChecked(false);
                break;
            case R.id.checkbox3:
                checkbox3.setChecked(true);
                checkbox1.setChecked(false);
                checkbox2.setChecked(false);
                break;
            case R.id.ll_phone:
                // Does nothing when the merchant has no phone number; ACTION_DIAL only opens the
                // dialer with the number filled in.
                if (TextUtils.isEmpty(restaurantBean.getContactTel())) return;
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + restaurantBean.getContactTel()));
                startActivity(intent);
                break;
            case R.id.ll_youhuiquan:
                // The visible "none" label means there are no usable platform coupons, so the
                // picker is not opened. Request code 300 matches the platform branch of
                // onActivityResult.
                if (tv_no.getVisibility() == View.VISIBLE) return;
                Intent intent1 = new Intent(RoomOrderSubmitActivity.this, AllYHQActivity.class);
                intent1.putParcelableArrayListExtra("list", allYHCLists);
                startActivityForResult(intent1, 300);
                break;
            case R.id.ll_youhuiquan_sj:
                // Same rule for merchant coupons; the store picker gets the raw total and merchant
                // id, and request code 400 routes its result to the merchant branch.
                if (tv_no_sj.getVisibility() == View.VISIBLE) return;
                Intent intent2 = new Intent(RoomOrderSubmitActivity.this, StoreChooseYouHuiQuanActivity.class);
                intent2.putExtra("totalmoney", totalmoney);
                intent2.putExtra("merchantId", mId);
                startActivityForResult(intent2, 400);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the order from the shared amounts, posts it, and on success starts WeChat and/or
     * Alipay payment. It returns silently without a network connection.
     */
    private void submit() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        BianLiDianOrderSubmitParam param = new BianLiDianOrderSubmitParam();
        param.consumer_id = MMKVUtils.decodeString("userId");
        param.user_phone = MMKVUtils.decodeString("userTel");
        param.user_name = MMKVUtils.decodeString("userName");
        param.user_address = "";
        // Maps the checked box to "weixin", "alipay" or "unionpay"; if none is checked pay_way is
        // an empty string.
        param.pay_way = checkbox1.isChecked() ? "weixin" : (checkbox2.isChecked() ? "alipay" : (checkbox3.isChecked() ? "unionpay" : ""));
        param.order_total_fee = DoubleUtils.format(Double.parseDouble(totalmoney));
        param.platform_coupon_id = yhqId;
        param.platform_coupon_fee = DoubleUtils.format(youhuiMoney);
        param.final_total_fee = DoubleUtils.format(payMoney);
        param.sub_orders = new ArrayList<>();
        // One sub-order carries the whole restaurant order. Pickup is fixed to self-pickup, and
        // the freight and activity fees are "0". The merchant discount is sent here, while the
        // platform discount goes only on the parent order.
        BLDParam p = new BLDParam();
        p.merchant_id = restaurantBean.getMerchantId();
        p.sub_cash_fee = DoubleUtils.format(Double.parseDouble(totalmoney) - sjyouhuiMoney);
        p.sub_total = DoubleUtils.format(Double.parseDouble(totalmoney));
        p.goods_fee = DoubleUtils.format(Double.parseDouble(totalmoney));
        p.activity_fee = "0";
        // Converted with plain string concatenation rather than DoubleUtils.format, so a discount
        // of 5 is sent as "5.0".
        p.merchant_coupon_fee = sjyouhuiMoney + "";
        p.merchant_coupon_id = sjqId;
        p.platform_coupon_fee = "0";
        p.platform_coupon_id = "";
        p.pick_way = "自提";
        p.order_remark = et_note.getText().toString();
        p.freight_fee = "0";
        p.combine_order_info = new ArrayList<>();
        for (GoodsBean goodsBean : sparse) {
            SPBean spBean = new SPBean();
            spBean.goods_id = goodsBean.getGoodsId();
            spBean.goods_number = goodsBean.getNum() + "";
            spBean.goods_price = goodsBean.getGoodsNewPrice();
            // Each line total is quantity times the item's new price, for example 3 × "12.5" gives
            // 37.5 before formatting; a price string that is not a number throws here.
            spBean.goods_total_amount = DoubleUtils.format(goodsBean.getNum() * Double.parseDouble(goodsBean.getGoodsNewPrice()));
            p.combine_order_info.add(spBean);
        }
        param.sub_orders.add(p);
        String jsonString = new Gson().toJson(param);
        showProgressDialog();
        retrofit.getOrderSubmit(jsonString).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderSubmitBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(OrderSubmitBean response) {
                        dismissProgressDialog();
                        if (response == null) {
                            Toast.makeText(RoomOrderSubmitActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        // Code "1" means the order was created. payId is stored first so both
                        // payment-result paths can open the order detail.
                        if (TextUtils.equals(response.getCode(), "1")) {
                            payId = response.getPay_id();
                            // A data block carries the WeChat prepay fields. When getWXIshar
                            // returns false the user is told to install WeChat, and no result
                            // broadcast is expected.
                            if (response.getData() != null) {
                                OrderSubmitBean.DataBean dataBean = response.getData();
                                if (!WeChatPay.getWXIshar(dataBean.getAppid()
                                        , dataBean.getPartnerid()
                                        , dataBean.getPrepayid()
                                        , dataBean.getPackage0()
                                        , dataBean.getNoncestr()
                                        , dataBean.getTimestamp()
                                        , dataBean.getSign())) {
                                    Toast.makeText(RoomOrderSubmitActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
                                }
                            }
                            // This check is independent of the WeChat one, so a non-empty
                            // orderInfo starts Alipay even if a data block was also present.
                            if (!TextUtils.isEmpty(response.getOrderInfo())){
                                final String orderInfo = response.getOrderInfo();
                                // payV2 blocks until the Alipay flow ends, so it runs on its own
                                // thread and posts the result map to mHandler, which reacts on the
                                // thread that created the handler.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(RoomOrderSubmitActivity.this);
                                        Map<String, String> result = alipay.payV2(orderInfo, true);

                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        if (t.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(RoomOrderSubmitActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RoomOrderSubmitActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Receives the WeChat payment outcome through the "message" extra. Because the default is 0,
     * an intent without that extra is handled as a success.
     */
    public class WeChatBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int result = intent.getIntExtra("message", 0);
            switch (result) {
                case 0: // success
                    Toast.makeText(RoomOrderSubmitActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    Intent intent3 = new Intent(RoomOrderSubmitActivity.this, RestaurantPaySuccessOrderDetailActivity.class);
                    intent3.putExtra("id", payId);
                    startActivity(intent3);
                    // Success and cancel both navigate away and close this screen; any other code
                    // only shows a toast, so the user stays here and can submit again.
                    finish();
                    break;
                case -2: // cancelled by user
                    Toast.makeText(RoomOrderSubmitActivity.this, "支付已取消", Toast.LENGTH_SHORT).show();
                    Intent intent2 = new Intent(RoomOrderSubmitActivity.this, MyOrderActivity.class);
                    startActivity(intent2);
                    finish();
                    break;
                default:
                    Toast.makeText(RoomOrderSubmitActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Set as msg.what on Alipay result messages; handleMessage does not check it, so every message
     * sent to mHandler is read as a pay result.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created from a field initializer with the no-argument constructor, so it is bound to the
     * looper of the thread that constructs the activity.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            @SuppressWarnings("unchecked")
            Map<String, String> pay_result = (Map<String, String>) msg.obj;
            // resultStatus "9000" follows the success path and "6001" the cancel path, mirroring
            // the WeChat receiver's 0 and -2; any other status only shows the failure toast.
            if (TextUtils.equals(pay_result.get("resultStatus"), "9000")) {//支付成功
                Toast.makeText(RoomOrderSubmitActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                Intent intent3 = new Intent(RoomOrderSubmitActivity.this, RestaurantPaySuccessOrderDetailActivity.class);
                intent3.putExtra("id", payId);
                startActivity(intent3);
                finish();
            } else if (TextUtils.equals(pay_result.get("resultStatus"), "6001")) {//取消支付
                Toast.makeText(RoomOrderSubmitActivity.this, "支付已取消", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(RoomOrderSubmitActivity.this, MyOrderActivity.class);
                startActivity(intent);
                finish();
            } else {//支付失败
                Toast.makeText(RoomOrderSubmitActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Platform coupon chosen. orderRequire is used as the discount amount, and the coupon is
        // rejected unless the total minus the merchant discount minus this amount stays above
        // zero. For example, a total of 30 with a merchant discount of 5 rejects a coupon of 25,
        // because 30 − 5 − 25 = 0.
        if (requestCode == 300 && resultCode == RESULT_OK) {
            if (data == null) return;
            OrderCouponBean bean = data.getParcelableExtra("info");
            if (bean == null) return;
            // Set before the amount check, so it remains true even when the coupon is then
            // rejected.
            qcYHQ = true;

            if (!TextUtils.isEmpty(bean.getOrderRequire())) {
                Double money = (Double.parseDouble(totalmoney) - sjyouhuiMoney - Double.parseDouble(bean.getOrderRequire()));
                if (money <= 0) {
                    showToast("此优惠券不可用");
                    return;
                }
                String moneyStr = DoubleUtils.format(Double.parseDouble(bean.getOrderRequire()));
                tv_money_youhui.setText("-￥" + moneyStr);
                youhuiMoney = Double.parseDouble(bean.getOrderRequire());
            }
            yhqId = bean.getRecordId();
            tv_money_youhui.setVisibility(View.VISIBLE);
            tv_youhuiquan.setVisibility(View.GONE);
            tv_no.setVisibility(View.GONE);
            // Type 1 recomputes the payable amount and re-queries merchant coupons, unless a
            // merchant coupon is already chosen.
            updateMoney(1);
        } else if (requestCode == 400 && resultCode == RESULT_OK) {
            if (data == null) return;
            OrderCouponBean bean = data.getParcelableExtra("info");
            if (bean == null) return;
            // Merchant coupon chosen. The same above-zero rule applies, this time subtracting the
            // platform discount already applied; the label shows the raw orderRequire string
            // without formatting.
            sjYHQ = true;
            if (!TextUtils.isEmpty(bean.getOrderRequire())) {
                Double money = (Double.parseDouble(totalmoney) - youhuiMoney - Double.parseDouble(bean.getOrderRequire()));
                if (money <= 0) {
                    showToast("此优惠券不可用");
                    return;
                }
                tv_money_youhui_sj.setText("-￥" + bean.getOrderRequire());
                sjyouhuiMoney = Double.parseDouble(bean.getOrderRequire());
            }
            sjqId = bean.getRecordId();
            tv_money_youhui_sj.setVisibility(View.VISIBLE);
            tv_no_sj.setVisibility(View.GONE);
            tv_youhuiquan_sj.setVisibility(View.GONE);
            // Type 0 re-queries platform coupons with the reduced payMoney, unless a platform
            // coupon is already chosen.
            updateMoney(0);
        }
    }

    /**
     * Recomputes payMoney from the total and both discounts, for example 50 − 10 − 5 = 35, and
     * shows it. type selects which opposite coupon count to refresh: 0 refreshes platform coupons
     * and 1 refreshes merchant coupons, each skipped once that kind is chosen.
     */
    private void updateMoney(int type) {
        payMoney = (Double.parseDouble(totalmoney) - youhuiMoney - sjyouhuiMoney);
        tv_pay_money.setText("￥" + DoubleUtils.format(payMoney));
        if (type == 0 && !qcYHQ) {
            getAllYHQData();
        }
        if (type == 1 && !sjYHQ) {
            getStoreData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in init; isDestory is set afterwards, so network
        // callbacks that arrive later skip their view updates.
        if (weChatBroadcastReceiver != null) {
            this.unregisterReceiver(weChatBroadcastReceiver);
        }
        isDestory = true;
    }
}
