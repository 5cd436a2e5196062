/*
 * Runs the checkout screen for a restaurant pickup order. It reads the merchant, the chosen goods
 * and the total from the launching intent, shows them, and asks the server how many platform and
 * merchant coupons apply to the current payable amount. A picked coupon comes back through
 * onActivityResult, which records its id and value and calls updateMoney to recompute payMoney and
 * refresh the count of the other coupon kind. Submitting sends the order as Gson JSON and,
 * depending on the reply, starts WeChat Pay through WeChatPay or runs the Alipay PayTask on a
 * worker thread. Payment results return through mHandler (Alipay) or WeChatBroadcastReceiver
 * (WeChat) and open the success detail screen or the order list, or show a failure toast.
 */
package com.elvevex.fuwuquapp.activity;

import android.annotation.SuppressLint;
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

/**
 * Acts as its own click listener for every tappable view. The visibility of the coupon labels
 * doubles as state: onClick checks whether a 'no coupon' label is visible before it opens a
 * picker.
 */
public class RestaurantOrderSubmitActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.ll_phone)
    private LinearLayout ll_phone;
    @ViewInject(R.id.ll_restaurant)
    private LinearLayout ll_restaurant;
    @ViewInject(R.id.ll_youhuiquan)
    private LinearLayout ll_youhuiquan;
    @ViewInject(R.id.ll_youhuiquan_sj)
    private LinearLayout ll_youhuiquan_sj;

    @ViewInject(R.id.checkbox1)
    private CheckBox checkbox1;
    @ViewInject(R.id.checkbox2)
    private CheckBox checkbox2;
    @ViewInject(R.id.checkbox3)
    private CheckBox checkbox3;

    @ViewInject(R.id.et_note)
    private EditText et_note;

    @ViewInject(R.id.recycler_view)
    private RecyclerView mRecyclerview;

    @ViewInject(R.id.tv_distance)
    private TextView tv_distance;
    @ViewInject(R.id.tv_pay_money)
    private TextView tv_pay_money;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_name_restaurant)
    private TextView tv_name_restaurant;
    @ViewInject(R.id.tv_no)
    private TextView tv_no;
    @ViewInject(R.id.tv_no_sj)
    private TextView tv_no_sj;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(R.id.tv_youhuiquan)
    private TextView tv_youhuiquan;
    @ViewInject(R.id.tv_youhuiquan_sj)
    private TextView tv_youhuiquan_sj;
    @ViewInject(R.id.tv_money_youhui)
    private TextView tv_money_youhui;
    @ViewInject(R.id.tv_money_youhui_sj)
    private TextView tv_money_youhui_sj;

    private RestaurantOrderSubmitAdapter mAdapter;
    private Api retrofit;

    /**
     * Goods lines of the order. The list starts empty so the adapter can be built before the
     * intent extras are read, and is then replaced by the list from the intent.
     */
    private ArrayList<GoodsBean> sparse = new ArrayList<>();
    private RestaurantBean restaurantBean = null;

    /**
     * Original order amount from the intent. Every price calculation parses it again, so it must
     * hold a number.
     */
    private String totalmoney;
    private WeChatBroadcastReceiver weChatBroadcastReceiver;
    //支付宝支付结果消息
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Payment id returned by a successful submit. Both payment result paths forward it to the
     * success detail screen.
     */
    private String payId = "";

    /**
     * Platform coupons usable at the current amount. getAllYHQData refreshes the list and it is
     * handed to the platform coupon picker.
     */
    private ArrayList<OrderCouponBean> allYHCLists = new ArrayList<>();
    /**
     * Platform coupon discount; sjyouhuiMoney below is the merchant coupon discount. Both start at
     * zero and change only in onActivityResult.
     */
    private Double youhuiMoney = 0.0;
    private Double sjyouhuiMoney = 0.0;
    /**
     * Amount left to pay. It starts as the full total and becomes total minus both discounts after
     * each updateMoney. Both coupon counts are requested for this amount.
     */
    private Double payMoney = 0.0;
    /**
     * Merchant id taken from the restaurant extra and passed to the merchant coupon picker.
     */
    private String mId = "";
    /**
     * Record ids of the chosen platform and merchant coupons. Each stays empty until a coupon of
     * that kind is chosen and is sent as it stands on submit.
     */
    private String yhqId = "";
    private String sjqId = "";

    /**
     * Set in onDestroy so that network callbacks arriving afterwards stop before they touch views.
     */
    private boolean isDestory = false;

    /**
     * Mark that a merchant or platform coupon result has come back. updateMoney uses them to skip
     * counting again a kind that was already picked.
     */
    private boolean sjYHQ = false;
    private boolean qcYHQ = false;

    @Override
    public int initLayout() {
        return R.layout.activity_order_submit_restaurant;
    }


    public void initView() {

    }

    @Override
    public void init() {

        // Registers with WeChat before submit can launch any payment.
        WeChatPay.regToWX(RestaurantOrderSubmitActivity.this);


        // The receiver listens for the "wechat.pay.Broadcast" action, which carries WeChat payment
        // results. onDestroy unregisters it.
        weChatBroadcastReceiver = new WeChatBroadcastReceiver();
        IntentFilter broadcastFilter = new IntentFilter();
        broadcastFilter.addAction("wechat.pay.Broadcast");

        //订阅微信支付结果广播
        registerReceiver(weChatBroadcastReceiver, broadcastFilter);

        // One Api instance serves the merchant count, platform count and submit requests.
        retrofit = new RetrofitManager().createReq(Api.class);

        mRecyclerview.setHasFixedSize(true);
        // Nested scrolling is off, so the list scrolls with its parent rather than on its own.
        mRecyclerview.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(layoutManager);

        // The adapter receives the initial empty list; the real goods are pushed later through
        // setDatas.
        mAdapter = new RestaurantOrderSubmitAdapter(this, sparse);
        mRecyclerview.setAdapter(mAdapter);

        Bundle extras = getIntent().getExtras();
        restaurantBean = extras.getParcelable("info");
        sparse = extras.getParcelableArrayList("sparse");
        totalmoney = extras.getString("totalmoney");
        // payMoney starts as the full total, so the first coupon counts are requested for the
        // undiscounted amount.
        payMoney = Double.parseDouble(extras.getString("totalmoney"));

        tv_money.setText(TextUtils.isEmpty(totalmoney) ? "￥" : "￥" + totalmoney);

        tv_pay_money.setText(TextUtils.isEmpty(totalmoney) ? "￥" : "￥" + totalmoney);

        if (restaurantBean != null) {
            mId = restaurantBean.getMerchantId();
            tv_name_restaurant.setText(restaurantBean.getMerchantName());
            tv_name.setText(restaurantBean.getMerchantName());
            tv_phone.setText(restaurantBean.getContactTel());
            // Distance and address share one line. For example, a distance of 1.2 gives "距您1.2km,"
            // followed by the address.
            tv_distance.setText("距您" + restaurantBean.getDistance() + "km," + restaurantBean.getMerchantAddress());
        }

        // Without goods the adapter keeps its empty list.
        if (sparse != null && sparse.size() > 0) {
            mAdapter.setDatas(sparse);
        }
    }

    /**
     * Routes all taps to onClick, where the three checkboxes act as a single payment method
     * choice.
     */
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

    /**
     * Fetches both coupon counts. Each request shows the progress dialog and dismisses it when its
     * response or error arrives.
     */
    public void initData() {
        getStoreData();
        getAllYHQData();
    }

    /**
     * Asks the server how many merchant coupons apply. It sends one entry per goods line, each
     * with that line's merchant id and payMoney as text from Double concatenation (85.0 gives
     * "85.0"). Only the first entry of the reply is read, because the screen has a single merchant
     * coupon row.
     */
    public void getStoreData() {
        // Offline, nothing is requested and the labels keep their current state.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        OrderSubmitYHQParam param = new OrderSubmitYHQParam();
        param.userId = MMKVUtils.decodeString("userId");
        param.merchantList = new ArrayList<>();

        for (GoodsBean bean1 : sparse) {
            OrderSubmitYHQParam.StoreBean bean2 = new OrderSubmitYHQParam.StoreBean();
            bean2.merchantId = bean1.getMerchantId();
            bean2.conponDesc = payMoney + "";
            param.merchantList.add(bean2);
        }

        Gson gson = new Gson();
        String json = gson.toJson(param);

        showProgressDialog();
        retrofit.getCouponNumber(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderSubmitYHQBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(OrderSubmitYHQBean bean) {
                        dismissProgressDialog();

                        if (bean == null) {
                            Toast.makeText(RestaurantOrderSubmitActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (isDestory) {
                            return;
                        }

                        // A count of "0" or a failed reply shows the 'no coupon' label, which also
                        // blocks the merchant picker in onClick. A successful reply with an empty
                        // list leaves the labels as they are.
                        if (TextUtils.equals(bean.getSuccess(), "true")) {
                            if (bean.getList() != null && bean.getList().size() > 0) {
                                OrderSubmitYHQBean.StoreBean database = bean.getList().get(0);
                                if (TextUtils.equals(database.getCount(), "0")) {
                                    tv_no_sj.setVisibility(View.VISIBLE);
                                    tv_youhuiquan_sj.setVisibility(View.GONE);
                                } else {
                                    tv_no_sj.setVisibility(View.GONE);
                                    tv_youhuiquan_sj.setVisibility(View.VISIBLE);
                                    tv_youhuiquan_sj.setText(database.getCount() + "张可用");
                                }
                            }
                        } else {
                            tv_no_sj.setVisibility(View.VISIBLE);
                            tv_youhuiquan_sj.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        // Timeouts are told apart from other errors by the exception's text.
                        if (e.toString().contains("SocketTimeoutException"))
                            Toast.makeText(RestaurantOrderSubmitActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(RestaurantOrderSubmitActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //    1)	获取所有平台优惠券数目
    public void getAllYHQData() {
        // Counts platform coupons usable at the current payMoney, which is sent after
        // DoubleUtils.format. Offline, nothing is requested.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }

        showProgressDialog();
        // The count depends on the amount sent, so a discount that lowers payMoney can change it.
        retrofit.getAllCouponNumber(MMKVUtils.decodeString("userId"), DoubleUtils.format(payMoney))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<YouHuiBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(YouHuiBean bean) {
                        dismissProgressDialog();

                        if (bean == null) {
                            Toast.makeText(RestaurantOrderSubmitActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (isDestory) {
                            return;
                        }

                        // On success with coupons, the list is copied into allYHCLists for the
                        // picker and any shown discount label is hidden. With no coupons, the 'no
                        // coupon' label blocks the picker. A reply not marked "true" changes
                        // nothing.
                        if (TextUtils.equals(bean.getSuccess(), "true")) {
                            if (bean.getCouponList_yes() != null && bean.getCouponList_yes().size() > 0) {
                                tv_no.setVisibility(View.GONE);
                                tv_youhuiquan.setVisibility(View.VISIBLE);
                                tv_money_youhui.setVisibility(View.GONE);
                                tv_youhuiquan.setText(bean.getCouponList_yes().size() + "张可用");
                                allYHCLists.clear();
                                allYHCLists.addAll(bean.getCouponList_yes());
                            } else {
                                tv_no.setVisibility(View.VISIBLE);
                                tv_youhuiquan.setVisibility(View.GONE);
                                tv_money_youhui.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        if (e.toString().contains("SocketTimeoutException"))
                            Toast.makeText(RestaurantOrderSubmitActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(RestaurantOrderSubmitActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_youhuiquan:
                // A visible 'no coupon' label means there is nothing to pick.
                if (tv_no.getVisibility() == View.VISIBLE) {
                    return;
                }

                Intent intent = new Intent(RestaurantOrderSubmitActivity.this, AllYHQActivity.class);
                intent.putParcelableArrayListExtra("list", allYHCLists);
                // Request code 300 marks the platform coupon result in onActivityResult.
                startActivityForResult(intent, 300);
                break;
            case R.id.ll_youhuiquan_sj:
                if (tv_no_sj.getVisibility() == View.VISIBLE) {
                    return;
                }
                Intent intent1 = new Intent(RestaurantOrderSubmitActivity.this, StoreChooseYouHuiQuanActivity.class);
                // The merchant picker gets the undiscounted total and the merchant id, not the
                // current payMoney.
                intent1.putExtra("totalmoney", totalmoney);
                intent1.putExtra("merchantId", mId);
                // Request code 400 marks the merchant coupon result.
                startActivityForResult(intent1, 400);
                break;
            case R.id.checkbox1:
                // Checking one box clears the other two, so at most one payment method is checked.
                // Tapping a box that is already checked keeps it checked.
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
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_submit:
                submit();
                break;
            case R.id.ll_phone:
                // No dial screen opens when the restaurant has no phone number.
                if (TextUtils.isEmpty(restaurantBean.getContactTel())) {
                    return;
                }
                // ACTION_DIAL only fills the number into the dialer; the user still places the
                // call.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + restaurantBean.getContactTel()));
                startActivity(phoneIntent);
                break;
            // Tapping the restaurant header only closes this screen.
            case R.id.ll_restaurant:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the order request. The top-level order holds the user, payment method, platform
     * coupon and final amount. It contains one sub-order for this merchant with the merchant
     * coupon and one item per goods line. The reply decides which payment starts.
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
        // The checkboxes give the method in order: "weixin", then "alipay", then "unionpay". With
        // none checked, an empty string is sent.
        param.pay_way = checkbox1.isChecked() ? "weixin" : checkbox2.isChecked() ? "alipay" : checkbox3.isChecked() ? "unionpay" : "";
        param.order_total_fee = DoubleUtils.format(Double.parseDouble(totalmoney));
        param.platform_coupon_id = yhqId;
        // The platform coupon sits on the top-level order and the sub-order carries zero for it.
        // The merchant coupon appears only on the sub-order.
        param.platform_coupon_fee = DoubleUtils.format(youhuiMoney);
        param.final_total_fee = DoubleUtils.format(payMoney);
        param.sub_orders = new ArrayList<>();

        BLDParam blParam = new BLDParam();
        blParam.merchant_id = restaurantBean.getMerchantId();
        // Sub-order cash is the total minus the merchant discount only: a total of 100 and a
        // merchant discount of 5 give 95. The platform discount shows only in final_total_fee.
        blParam.sub_cash_fee = DoubleUtils.format(Double.parseDouble(totalmoney) - sjyouhuiMoney);
        blParam.sub_total = DoubleUtils.format(Double.parseDouble(totalmoney));
        blParam.goods_fee = DoubleUtils.format(Double.parseDouble(totalmoney));
        blParam.activity_fee = "0";
        // Concatenation gives Double text such as "5.0", without DoubleUtils.format.
        blParam.merchant_coupon_fee = sjyouhuiMoney + "";
        blParam.merchant_coupon_id = sjqId;
        blParam.platform_coupon_fee = "0";
        blParam.platform_coupon_id = "";
        blParam.pick_way = "自提";
        blParam.order_remark = et_note.getText().toString();
        blParam.freight_fee = "0";
        blParam.combine_order_info = new ArrayList<>();

        for (GoodsBean bean1 : sparse) {
            SPBean bean2 = new SPBean();
            bean2.goods_id = bean1.getGoodsId();
            bean2.goods_number = bean1.getNum() + "";
            bean2.goods_price = bean1.getGoodsNewPrice();
            // Line amount is quantity times unit price: 3 at "12.5" gives 37.5 before formatting.
            // The price string must parse as a number.
            bean2.goods_total_amount = DoubleUtils.format((double) bean1.getNum() * Double.parseDouble(bean1.getGoodsNewPrice()));
            blParam.combine_order_info.add(bean2);
        }
        param.sub_orders.add(blParam);

        Gson gson = new Gson();
        String json = gson.toJson(param);
        showProgressDialog();
        retrofit.getOrderSubmit(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderSubmitBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(OrderSubmitBean bean) {
                        dismissProgressDialog();

                        if (bean == null) {
                            Toast.makeText(RestaurantOrderSubmitActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (isDestory) {
                            return;
                        }

                        // Only code "1" continues. Any other code closes the dialog without a
                        // message.
                        if (TextUtils.equals(bean.getCode(), "1")) {

                            // Kept for the success screen, which either payment path opens later.
                            payId = bean.getPay_id();

                            // Payment data in the reply starts WeChat Pay. A false result from
                            // getWXIshar leads to the install prompt.
                            if (bean.getData() != null) {
                                OrderSubmitBean.DataBean dataBean = bean.getData();
                                boolean wxPAY = WeChatPay.getWXIshar(dataBean.getAppid(), dataBean.getPartnerid(), dataBean.getPrepayid(),
                                        dataBean.getPackage0(), dataBean.getNoncestr(), dataBean.getTimestamp(), dataBean.getSign());
                                if (!wxPAY) {
                                    Toast.makeText(RestaurantOrderSubmitActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
                                }
                            }

                            // A non-empty orderInfo starts Alipay. Neither branch returns, so a
                            // reply holding both payment data and orderInfo starts both payments.
                            if (!TextUtils.isEmpty(bean.getOrderInfo())) {
                                final String orderInfo = bean.getOrderInfo();
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(RestaurantOrderSubmitActivity.this);
                                        // payV2 blocks until the user finishes, and passing true
                                        // shows its loading view. The result map reaches the main
                                        // thread through mHandler.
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
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        if (e.toString().contains("SocketTimeoutException"))
                            Toast.makeText(RestaurantOrderSubmitActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(RestaurantOrderSubmitActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The platform coupon's value comes from getOrderRequire. It must leave a positive amount
        // after the merchant discount: a total of 50, a merchant discount of 20 and a coupon of 30
        // give 0, so the coupon is refused.
        if (requestCode == 300 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            OrderCouponBean bean = data.getParcelableExtra("info");
            if (bean == null) {
                return;
            }

            // This is set before the amount check, so a refused coupon still counts as picked in
            // updateMoney.
            qcYHQ = true;

            // A coupon without an amount still records its id and hides the count, but leaves
            // youhuiMoney unchanged.
            if (!TextUtils.isEmpty(bean.getOrderRequire())) {
                Double reduce = Double.parseDouble(totalmoney) - sjyouhuiMoney - Double.parseDouble(bean.getOrderRequire());
                if (reduce <= 0) {
                    showToast("此优惠券不可用");
                    // On refusal, any platform coupon chosen earlier stays in effect.
                    return;
                }
                tv_money_youhui.setText("-￥" + DoubleUtils.format(Double.parseDouble(bean.getOrderRequire())));
                youhuiMoney = Double.parseDouble(bean.getOrderRequire());
            }

            yhqId = bean.getRecordId();
            tv_money_youhui.setVisibility(View.VISIBLE);
            tv_youhuiquan.setVisibility(View.GONE);
            tv_no.setVisibility(View.GONE);

            // Passing 1 means the platform side changed, so the merchant count may be fetched
            // again.
            updateMoney(1);

        } else if (requestCode == 400 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            OrderCouponBean bean = data.getParcelableExtra("info");
            if (bean == null) {
                return;
            }

            sjYHQ = true;

            if (!TextUtils.isEmpty(bean.getOrderRequire())) {
                // The merchant coupon follows the same rule, measured against the total minus the
                // platform discount.
                Double reduce = Double.parseDouble(totalmoney) - youhuiMoney - Double.parseDouble(bean.getOrderRequire());
                if (reduce <= 0) {
                    showToast("此优惠券不可用");
                    return;
                }
                // Unlike the platform label, this one shows the amount as the raw string.
                tv_money_youhui_sj.setText("-￥" + bean.getOrderRequire());
                sjyouhuiMoney = Double.parseDouble(bean.getOrderRequire());
            }

            sjqId = bean.getRecordId();

            tv_money_youhui_sj.setVisibility(View.VISIBLE);
            tv_no_sj.setVisibility(View.GONE);
            tv_youhuiquan_sj.setVisibility(View.GONE);

            // Passing 0 means the merchant side changed, so the platform count may be fetched
            // again.
            updateMoney(0);

        }
    }

    /**
     * Recomputes payMoney from scratch as total minus both discounts (100 - 10 - 5 = 85). A new
     * coupon of the same kind therefore replaces the old value instead of adding to it. If the
     * other kind has not been picked yet, its count is fetched again for the new amount.
     */
    private void updateMoney(int bool) {
        payMoney = Double.parseDouble(totalmoney) - youhuiMoney - sjyouhuiMoney;
        tv_pay_money.setText("￥" + DoubleUtils.format(payMoney));
        //重新获取尚未选用的另一类优惠券的可用数目
        if (bool == 0 && !qcYHQ) {
            getAllYHQData();
        }
        if (bool == 1 && !sjYHQ) {
            getStoreData();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver added in init and flags any later network callbacks to return
        // early.
        super.onDestroy();
        if (weChatBroadcastReceiver != null) {
            unregisterReceiver(weChatBroadcastReceiver);
        }
        isDestory = true;
    }

    // 支付宝消息处理机制
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        // The handler is created with the activity on the main thread, so results posted by the
        // PayTask worker thread are handled here on the UI thread. msg.what is not checked; every
        // message is read as an Alipay result map.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, String> resultMap = (Map<String, String>) msg.obj;

            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultMap.get("resultStatus"), "9000")) {
                // Success opens the detail screen for payId and closes this screen, so Back does
                // not return to it.
                Toast.makeText(RestaurantOrderSubmitActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(RestaurantOrderSubmitActivity.this, RestaurantPaySuccessOrderDetailActivity.class);
                intent.putExtra("id", payId);
                startActivity(intent);
                finish();
            } else if (TextUtils.equals(resultMap.get("resultStatus"), "6001")) {
                // "6001" counts as a cancel and opens the order list. Any other status only shows
                // the failure toast and keeps this screen open.
                Toast.makeText(RestaurantOrderSubmitActivity.this, "支付已取消", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(RestaurantOrderSubmitActivity.this, MyOrderActivity.class);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(RestaurantOrderSubmitActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }

        }

    };

    //微信广播接受
    public class WeChatBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent data) {
            // A missing "message" extra reads as 0 and takes the success path. Success and cancel
            // mirror the Alipay handler: each opens the success detail with payId or the order
            // list, then closes this screen.
            int errCode = data.getIntExtra("message", 0);
            switch (errCode) {
                // 0: 支付成功
                case 0:
                    Toast.makeText(RestaurantOrderSubmitActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(RestaurantOrderSubmitActivity.this, RestaurantPaySuccessOrderDetailActivity.class);
                    intent.putExtra("id", payId);
                    startActivity(intent);
                    finish();
                    break;
                // -2: 用户取消
                case -2:
                    Toast.makeText(RestaurantOrderSubmitActivity.this, "支付已取消", Toast.LENGTH_SHORT).show();
                    Intent intent1 = new Intent(RestaurantOrderSubmitActivity.this, MyOrderActivity.class);
                    startActivity(intent1);
                    finish();
                    break;
                default:
                    // Any other code only shows the failure toast and keeps this screen open.
                    Toast.makeText(RestaurantOrderSubmitActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }


}
