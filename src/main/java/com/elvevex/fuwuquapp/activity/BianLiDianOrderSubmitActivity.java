/*
 * Runs the checkout screen for a cart split into stores: the store groups and the order total
 * arrive as intent extras, and the screen lists them, then fetches freight rules, per-store coupon
 * counts, platform coupons and the user's first saved address. Those responses write fields into
 * the shared store beans or views, and coupon and address picks come back through
 * onActivityResult, where updateMoney recomputes the payable amount. Submitting posts one JSON
 * order with a sub-order per store, removes those stores from the stored cart, then starts WeChat
 * or Alipay payment. Payment results arrive by broadcast or Handler and open either the success
 * screen or the order list. init must run before initData, because retrofit, sparse and mAdapter
 * are set there.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.BianLiDianOrderSubmitAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.AddressBean;
import com.elvevex.fuwuquapp.bean.BianLiDianBean;
import com.elvevex.fuwuquapp.bean.OrderCouponBean;
import com.elvevex.fuwuquapp.bean.OrderSubmitBean;
import com.elvevex.fuwuquapp.bean.OrderSubmitYHQBean;
import com.elvevex.fuwuquapp.bean.SPBean;
import com.elvevex.fuwuquapp.bean.UserAddressBean;
import com.elvevex.fuwuquapp.bean.YouFeiBean;
import com.elvevex.fuwuquapp.bean.YouHuiBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.param.BLDParam;
import com.elvevex.fuwuquapp.param.BianLiDianOrderSubmitParam;
import com.elvevex.fuwuquapp.param.OrderSubmitYHQParam;
import com.elvevex.fuwuquapp.server.CommonBean;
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
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * 确认订单
 */
public class BianLiDianOrderSubmitActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_peisong)
    private TextView tv_peisong;
    @ViewInject(R.id.tv_ziti)
    private TextView tv_ziti;
    /**
     * Pickup panel, shown while 自提 is selected and hidden for delivery.
     */
    @ViewInject(R.id.ll_ziti)
    private LinearLayout ll_ziti;
    @ViewInject(R.id.tv_add_address)
    private TextView tv_add_address;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.tv_youhuiquan)
    private TextView tv_youhuiquan;
    @ViewInject(R.id.ll_youhuiquan)
    private LinearLayout ll_youhuiquan;
    @ViewInject(R.id.recycler_view)
    private RecyclerView mRecyclerview;
    @ViewInject(R.id.tv_pay_money)
    private TextView tv_pay_money;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(R.id.tv_money_youhui)
    private TextView tv_money_youhui;
    @ViewInject(R.id.tv_distance)
    private TextView tv_distance;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;

    @ViewInject(R.id.tv_no)
    private TextView tv_no;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.ll_address)
    private LinearLayout ll_address;
    @ViewInject(R.id.tv_total_money)
    private TextView tv_total_money;
    @ViewInject(R.id.tv_name_bianlidian1)
    private TextView tv_name_bianlidian1;
    @ViewInject(R.id.checkbox1)
    private CheckBox checkbox1;
    @ViewInject(R.id.checkbox2)
    private CheckBox checkbox2;
    @ViewInject(R.id.checkbox3)
    private CheckBox checkbox3;
    /**
     * Delivery fee row, shown only while 配送 is selected.
     */
    @ViewInject(R.id.ll_peisongfei)
    private LinearLayout ll_peisongfei;
    @ViewInject(R.id.ll_type_peisong)
    private LinearLayout ll_type_peisong;
    @ViewInject(R.id.tv_type_peisong)
    private TextView tv_type_peisong;

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    private Api retrofit;
    private BianLiDianOrderSubmitAdapter mAdapter;
    /**
     * Store groups passed in under "sparse" and shared with the adapter; network callbacks and
     * onActivityResult change its beans in place (youfei, yhqNumber, coupon_fee, record_id) and
     * then push the same list back with setDatas.
     */
    private ArrayList<BianLiDianBean> sparse = new ArrayList<>();
    private ArrayList<BianLiDianBean> sparseNull = new ArrayList<>();
    private BianLiDianBean bianLiDianBean = null;
    /**
     * Raw "totalmoney" extra; init parses it with Double.parseDouble, so a missing or non-numeric
     * value throws there.
     */
    private String totalmoney = "";

    /**
     * Scratch sum used only inside updateMoney, reset to 0 at the end of each call so the next
     * call starts from zero.
     */
    private Double yhMoney = 0.0;
    private Double yunfeiMoney = Double.valueOf(0);
    /**
     * Order total from the extras, sent as order_total_fee and used as the amount when asking for
     * usable platform coupons.
     */
    private Double payMoney = Double.valueOf(0);
    /**
     * Payable amount after the platform coupon; only updateMoney assigns it, and submit sends it
     * as final_total_fee.
     */
    private Double submitMoney = Double.valueOf(0);
    /**
     * Platform coupon discount taken from the chosen coupon's orderRequire; updateMoney(1) puts it
     * back to 0.
     */
    private Double youhuiMoney = Double.valueOf(0);
    /**
     * Record id of the chosen platform coupon, empty while none is chosen; sent as
     * platform_coupon_id.
     */
    private String yhqId = "";
    /**
     * Delivery address string that submit sends; the submit click refuses to go on while it is
     * empty. getAddress, the 配送 click and address result 200 set it.
     */
    private String address = "";
    private WeChatBroadcastReceiver weChatBroadcastReceiver;
    /**
     * Platform coupons returned by getData, handed to AllYHQActivity when the coupon row is
     * tapped.
     */
    private ArrayList<OrderCouponBean> allYHCLists = new ArrayList<>();
    /**
     * Payment id from a successful submit response, passed as "id" to
     * PaySuccessOrderDetailActivity when WeChat or Alipay reports success.
     */
    private String payId = "";

    @Override
    public int initLayout() {
        return R.layout.activity_order_submit_bianlidian;
    }

    @Override
    public void initView() {

    }

    /**
     * Registers with WeChat and the payment receiver, reads the extras, binds the list and starts
     * the freight request; the receiver registered here is unregistered in onDestroy.
     */
    @Override
    public void init() {
        //向微信注册
        WeChatPay.regToWX(this);
        //监听微信支付状态
        weChatBroadcastReceiver = new WeChatBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with this exact action reach WeChatBroadcastReceiver, so the sender of
        // the payment result must use the same string.
        intentFilter.addAction("wechat.pay.Broadcast");
        registerReceiver(weChatBroadcastReceiver, intentFilter);
        retrofit = new RetrofitManager().createReq(Api.class);
        // Pickup is the preselected mode, matching a layout that starts with the delivery fee row
        // hidden.
        tv_ziti.setSelected(true);
        // getExtras returns null when the intent has no extras, and the next line would then
        // throw; callers must pass "sparse" and "totalmoney".
        Bundle bundle = getIntent().getExtras();
        sparse = bundle.getParcelableArrayList("sparse");
        totalmoney = bundle.getString("totalmoney");
        payMoney = Double.parseDouble(totalmoney);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(layoutManager);
        mAdapter = new BianLiDianOrderSubmitAdapter(sparse, this);
        mRecyclerview.setAdapter(mAdapter);
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.setNestedScrollingEnabled(false);

        // Builds a comma-joined id list for the freight request, for example stores 12 and 34 give
        // "12,34"; a null sparse gives an empty string.
        StringBuffer stringBuffer = new StringBuffer();
        if (sparse != null) {
            for (BianLiDianBean bean : sparse) {
                if (stringBuffer.length() == 0) {
                    stringBuffer.append(bean.getMerchantId());
                } else {
                    stringBuffer.append("," + bean.getMerchantId());
                }
            }
        }
        getYouFeiData(stringBuffer.toString());

    }

    /**
     * Asks the server for each merchant's freight tiers and stores the matching fee string in that
     * store's bean as youfei, which submit later reads.
     */
    private void getYouFeiData(String ids) {
        retrofit.getYouFeiData(ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<YouFeiBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(YouFeiBean data) {
                        // The dialog is dismissed before the null and destroy checks, so it closes
                        // on every response.
                        dismissProgressDialog();
                        if (data == null) {
                            Toast.makeText(BianLiDianOrderSubmitActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // isDestory is set in onDestroy; returning here keeps a late response from
                        // touching views of a finished screen.
                        if (isDestory) {
                            return;
                        }
                        if (TextUtils.equals(data.getSuccess(), "true")) {
                            if (data.getYoufeiList() != null && data.getYoufeiList().size() > 0) {
                                for (YouFeiBean.YoufeiListBean youfeiListBean : data.getYoufeiList()) {
                                    for (BianLiDianBean bean : sparse) {
                                        if (TextUtils.equals(youfeiListBean.getMerchantId(), bean.getMerchantId())) {
                                            // When all three tier fees are "0" the store delivers
                                            // free, whatever its subtotal.
                                            if (TextUtils.equals(youfeiListBean.getYoufei1(), "0") && TextUtils.equals(youfeiListBean.getYoufei2(), "0") && TextUtils.equals(youfeiListBean.getYoufei3(), "0")) {
                                                bean.setYoufei("0");
                                            } else {
                                                Double sub_total = bean.getTotalMoney();
                                                String jine1 = youfeiListBean.getJine1();
                                                String jine2 = youfeiListBean.getJine2();
                                                // Picks a tier by goods total against two
                                                // thresholds; for example jine1 "30", jine2 "60" and
                                                // a total of 45 give youfei2, 20 gives youfei1 and
                                                // 60 gives youfei3. If either threshold is empty the
                                                // bean's youfei is left unchanged.
                                                if (!TextUtils.isEmpty(jine1) && !TextUtils.isEmpty(jine2)) {
                                                    if (sub_total < Double.parseDouble(jine1)) {
                                                        bean.setYoufei(youfeiListBean.getYoufei1());
                                                    } else if (sub_total >= Double.parseDouble(jine1) && sub_total < Double.parseDouble(jine2)) {
                                                        bean.setYoufei(youfeiListBean.getYoufei2());
                                                    } else {
                                                        bean.setYoufei(youfeiListBean.getYoufei3());
                                                    }
                                                }
                                            }
                                            // Only the first bean with a matching merchant id
                                            // takes this rule.
                                            break;
                                        }
                                    }
                                }
                                // The adapter is refreshed only when the rule list is non-empty.
                                mAdapter.setDatas(sparse);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        // A timeout is detected by the exception's text containing the class name;
                        // every other error gets the generic message.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(BianLiDianOrderSubmitActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BianLiDianOrderSubmitActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void initEvent() {
        // Every clickable view routes to onClick, which switches on the view id.
        ll_back.setOnClickListener(this);
        tv_peisong.setOnClickListener(this);
        tv_ziti.setOnClickListener(this);
        checkbox1.setOnClickListener(this);
        checkbox2.setOnClickListener(this);
        checkbox3.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_add_address.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        ll_youhuiquan.setOnClickListener(this);
        ll_type_peisong.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The three requests start without waiting for one another, so their responses can arrive
        // in any order; each updates separate fields or views.
        getStoreData();
        getData();
        getAddress();
    }


    /**
     * 获取各店铺优惠券数量
     */
    public void getStoreData() {
        // Without a network the method returns quietly, with no toast and no progress dialog.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        OrderSubmitYHQParam param = new OrderSubmitYHQParam();
        param.userId = MMKVUtils.decodeString("userId");
        param.merchantList = new ArrayList<>();
        for (BianLiDianBean bean : sparse) {
            // One entry per store, carrying its merchant id and its goods total formatted by
            // DoubleUtils in conponDesc.
            OrderSubmitYHQParam.StoreBean storeBean = new OrderSubmitYHQParam.StoreBean();
            storeBean.merchantId = bean.getMerchantId();
            storeBean.conponDesc = "" + DoubleUtils.format(bean.getTotalMoney());
            param.merchantList.add(storeBean);
        }
        String json = new Gson().toJson(param);
        showProgressDialog();
        retrofit.getCouponNumber(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderSubmitYHQBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(OrderSubmitYHQBean data) {
                        dismissProgressDialog();
                        if (data == null) {
                            Toast.makeText(BianLiDianOrderSubmitActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        if (TextUtils.equals(data.getSuccess(), "true")) {
                            if (data.getList() != null && data.getList().size() > 0) {
                                for (OrderSubmitYHQBean.StoreBean storeBean : data.getList()) {
                                    for (BianLiDianBean bean : sparse) {
                                        // Coupon counts are matched to stores by merchant id, and
                                        // the first matching bean takes the count.
                                        if (TextUtils.equals(storeBean.getId(), bean.getMerchantId())) {
                                            bean.setYhqNumber(storeBean.getCount());
                                            break;
                                        }
                                    }
                                }
                                mAdapter.setDatas(sparse);
                            } else {
                                // An empty list from the server shows the tv_no hint instead of
                                // updating the stores.
                                tv_no.setVisibility(View.VISIBLE);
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
                            Toast.makeText(BianLiDianOrderSubmitActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BianLiDianOrderSubmitActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 获取平台可用优惠券
     */
    public void getData() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        // Asks for platform coupons usable for this user at the original payMoney, not at the
        // recomputed subtotal.
        retrofit.getAllCouponNumber(MMKVUtils.decodeString("userId"), DoubleUtils.format(payMoney))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<YouHuiBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(YouHuiBean data) {
                        dismissProgressDialog();
                        if (data == null) {
                            Toast.makeText(BianLiDianOrderSubmitActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        if (TextUtils.equals(data.getSuccess(), "true")) {
                            if (data.getCouponList_yes() != null && data.getCouponList_yes().size() > 0) {
                                tv_youhuiquan.setVisibility(View.VISIBLE);
                                // Shows how many coupons can be used, for example three coupons
                                // give "3张可用".
                                tv_youhuiquan.setText(data.getCouponList_yes().size() + "张可用");
                                allYHCLists.clear();
                                allYHCLists.addAll(data.getCouponList_yes());
                                // The coupon row is clickable only while at least one coupon
                                // exists, so AllYHQActivity opens only with a non-empty list.
                                ll_youhuiquan.setEnabled(true);
                            } else {
                                tv_no.setVisibility(View.VISIBLE);
                                tv_youhuiquan.setVisibility(View.GONE);
                                tv_money_youhui.setVisibility(View.GONE);
                                // With no usable coupons the discount row is hidden and the row is
                                // disabled, though youhuiMoney and yhqId keep whatever they held.
                                ll_youhuiquan.setEnabled(false);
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
                            Toast.makeText(BianLiDianOrderSubmitActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BianLiDianOrderSubmitActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 获取地址信息
     */
    public void getAddress() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        retrofit.getAddressList(MMKVUtils.decodeString("userId"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonBean data) {
                        dismissProgressDialog();
                        if (data == null) {
                            Toast.makeText(BianLiDianOrderSubmitActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        if (TextUtils.equals(data.getSuccess(), "true")) {
                            if (data.getUserAddressList() != null && data.getUserAddressList().size() > 0) {
                                // Only the first returned address is used as the default; the cast
                                // assumes the list holds UserAddressBean items.
                                UserAddressBean bean = (UserAddressBean) data.getUserAddressList().get(0);
                                if (bean != null) {
                                    tv_add_address.setVisibility(View.GONE);
                                    ll_address.setVisibility(View.VISIBLE);
                                    tv_title.setText(bean.getName());
                                    tv_phone.setText(bean.getPhone());
                                    // The parts are joined with no separator, province then city
                                    // then area then detail, and this same string is both shown
                                    // and sent.
                                    String address0 = bean.getAddressProvince() + bean.getAddressCity() + bean.getAddressArea() + bean.getAddress();
                                    tv_address.setText(address0);
                                    address = address0;

                                }
                            } else {
                                tv_add_address.setVisibility(View.VISIBLE);
                                ll_address.setVisibility(View.GONE);
                                // An empty address list clears the address, which blocks submit
                                // until one is added.
                                address = "";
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
                            Toast.makeText(BianLiDianOrderSubmitActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BianLiDianOrderSubmitActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // The three checkboxes act as one radio group: a click checks the tapped box and
            // clears the other two, and submit maps the checked one to pay_way.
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
                checkbox2.setChecked(false);
                checkbox1.setChecked(false);
                break;
            case R.id.ll_youhuiquan:
                // Request 300 returns the chosen platform coupon in onActivityResult.
                Intent intent1 = new Intent(this, AllYHQActivity.class);
                intent1.putParcelableArrayListExtra("list", allYHCLists);
                startActivityForResult(intent1, 300);
                break;
            case R.id.ll_address:
                // Request 200 returns a picked UserAddressBean, or no data, in which case the list
                // is reloaded.
                Intent intent = new Intent(this, AddressListActivity.class);
                startActivityForResult(intent, 200);
                break;
            // The displayed name, phone and address change here, and the address field that
            // submit checks and sends follows the stored address.
            case R.id.tv_peisong:
                tv_peisong.setSelected(true);
                tv_ziti.setSelected(false);
                ll_ziti.setVisibility(View.GONE);
                ll_peisongfei.setVisibility(View.VISIBLE);
                String addressinfo = MMKVUtils.decodeString("addressinfo");
                if (TextUtils.isEmpty(addressinfo)) {
                    tv_add_address.setVisibility(View.VISIBLE);
                    ll_address.setVisibility(View.GONE);
                } else {
                    tv_add_address.setVisibility(View.GONE);
                    ll_address.setVisibility(View.VISIBLE);
                    AddressBean bean = new Gson().fromJson(addressinfo, AddressBean.class);
                    if (bean != null) {
                        tv_title.setText(bean.name);
                        tv_phone.setText(bean.phone);
                        tv_address.setText(bean.address);
                        address = bean.address;
                    }

                }
                break;
            // Switching to pickup hides the address views but keeps the address field, so submit
            // still needs a saved address.
            case R.id.tv_ziti:
                tv_ziti.setSelected(true);
                tv_peisong.setSelected(false);
                ll_ziti.setVisibility(View.VISIBLE);
                tv_add_address.setVisibility(View.GONE);
                ll_address.setVisibility(View.GONE);
                ll_peisongfei.setVisibility(View.GONE);
                break;
            case R.id.tv_add_address:
                // Request 100 always reloads the address list on return, whatever the result code.
                Intent addressIntent = new Intent(this, AddShouHuoAddressActivity.class);
                startActivityForResult(addressIntent, 100);
                break;
            case R.id.tv_submit:
                // Login is checked first, then the address; only when both pass does submit run.
                if (TextUtils.isEmpty(MMKVUtils.decodeString("userId"))) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    showToast("请新增收货地址");
                    return;
                }
                submit();
                break;
            default:
        }
    }

    /**
     * Builds the order JSON from the views, the money fields and every store bean, posts it, and
     * on success trims the cart and starts payment.
     */
    private void submit() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        BianLiDianOrderSubmitParam param = new BianLiDianOrderSubmitParam();
        param.consumer_id = MMKVUtils.decodeString("userId");
        // Name and phone are read back from the address views, so they are whatever the last
        // address source wrote there.
        param.user_phone = tv_phone.getText().toString();
        param.user_name = tv_title.getText().toString();
        param.user_address = address;
        // checkbox1 maps to "weixin", checkbox2 to "alipay" and checkbox3 to "unionpay"; with none
        // checked pay_way is an empty string.
        param.pay_way = checkbox1.isChecked() ? "weixin" : checkbox2.isChecked() ? "alipay" : checkbox3.isChecked() ? "unionpay" : "";
        param.order_total_fee = DoubleUtils.format(payMoney);
        param.platform_coupon_id = yhqId;
        param.platform_coupon_fee = DoubleUtils.format(youhuiMoney);
        // submitMoney is set only by updateMoney, so until a coupon result or another call runs
        // it, it keeps its starting value of 0.
        param.final_total_fee = DoubleUtils.format(submitMoney);
        param.sub_orders = new ArrayList<>();
        for (BianLiDianBean bean : sparse) {
            BLDParam bldParam = new BLDParam();
            bldParam.merchant_id = bean.getMerchantId();
            bldParam.sub_cash_fee = DoubleUtils.format(bean.getSub_total());
            // Pickup is decided per store from the bean's pick_way, independent of the 配送/自提
            // toggle at the top of the screen.
            boolean ziti = TextUtils.equals(bean.getPick_way(), "自提");
            Double yf = 0.0;
            if (!TextUtils.isEmpty(bean.getYoufei()) && !ziti) {
                yf = Double.parseDouble(bean.getYoufei());
            }
            // sub_total is goods plus freight; an empty youfei or 自提 counts as 0. Example: goods 45
            // and youfei "5" give 50.
            bldParam.sub_total = DoubleUtils.format(bean.getTotalMoney() + yf);
            bldParam.goods_fee = DoubleUtils.format(bean.getTotalMoney());
            bldParam.activity_fee = "0";
            bldParam.merchant_coupon_fee = DoubleUtils.format(bean.getCoupon_fee());
            bldParam.merchant_coupon_id = bean.getRecord_id();
            // Platform coupon fields stay empty on each sub-order; the platform coupon travels
            // only on the whole order.
            bldParam.platform_coupon_fee = "";
            bldParam.platform_coupon_id = "";
            // The store's 配送方式: 自提 goes out with freight 0, anything else as 邮寄.
            bldParam.pick_way = ziti ? "自提" : "邮寄";
            bldParam.freight_fee = ziti ? "0" : bean.getYoufei();
            bldParam.order_remark = bean.getRemark();
            bldParam.combine_order_info = new ArrayList<>();
            // One line per goods item; goods_total_amount is count times price, for example 3 ×
            // "2.50" gives 7.5 before DoubleUtils.format, and a non-numeric price throws
            // NumberFormatException.
            for (GoodsBean goodsBean : bean.getGoodsList()) {
                SPBean spBean = new SPBean();
                spBean.goods_id = goodsBean.getGoodsId();
                spBean.goods_number = goodsBean.getNum() + "";
                spBean.goods_price = goodsBean.getGoodsNewPrice();
                spBean.goods_total_amount = DoubleUtils.format(goodsBean.getNum() * Double.parseDouble(goodsBean.getGoodsNewPrice()));
                bldParam.combine_order_info.add(spBean);
            }

            param.sub_orders.add(bldParam);
        }

        String json = new Gson().toJson(param);
        showProgressDialog();
        retrofit.getOrderSubmit(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderSubmitBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(OrderSubmitBean data) {
                        dismissProgressDialog();
                        if (data == null) {
                            Toast.makeText(BianLiDianOrderSubmitActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        // Only code "1" counts as success; any other code closes the dialog
                        // without showing a message.
                        if (TextUtils.equals(data.getCode(), "1")) {
                            //订单提交成功清除一部分购物车数据
                            updateShopCar();
                            payId = data.getPay_id();
                            // A data block with WeChat prepay fields launches WeChat pay; when
                            // getWXIshar returns false the user is told to install WeChat.
                            if (data.getData() != null) {
                                OrderSubmitBean.DataBean dataBean = data.getData();
                                boolean getWXIshar = WeChatPay.getWXIshar(dataBean.getAppid(), dataBean.getPartnerid(),
                                        dataBean.getPrepayid(), dataBean.getPackage0(),
                                        dataBean.getNoncestr(), dataBean.getTimestamp(), dataBean.getSign());
                                if (!getWXIshar) {
                                    Toast.makeText(BianLiDianOrderSubmitActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
                                }
                            }

                            // A non-empty orderInfo starts Alipay; the branch is independent of
                            // the WeChat one, so a response carrying both would start both.
                            if (!TextUtils.isEmpty(data.getOrderInfo())) {
                                final String orderInfo = data.getOrderInfo();   // 订单信息

                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(BianLiDianOrderSubmitActivity.this);
                                        // payV2 blocks until the Alipay flow ends, which is why it
                                        // runs on its own thread and hands the result map to
                                        // mHandler instead of touching views.
                                        Map<String, String> result = alipay.payV2(orderInfo, true);

                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                // 在子线程中调起支付宝支付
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
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(BianLiDianOrderSubmitActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BianLiDianOrderSubmitActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 下单后更新购物车数据
     */
    private void updateShopCar() {
        // Loads the stored cart as a list of store groups, removes every store just ordered,
        // matched by merchant id, and writes the remainder back.
        String shopcarinfo = MMKVUtils.decodeString("shopcarinfo");
        List<BianLiDianBean> shopcarBeans = new Gson().fromJson(shopcarinfo, new TypeToken<List<BianLiDianBean>>() {
        }.getType());
        // A missing or empty stored cart parses to null under Gson, leaving nothing to trim.
        if (sparse == null || shopcarBeans == null) {
            return;
        }
        for (BianLiDianBean bean : sparse) {
            for (int i = 0; i < shopcarBeans.size(); i++) {
                BianLiDianBean bean1 = shopcarBeans.get(i);
                if (TextUtils.equals(bean.getMerchantId(), bean1.getMerchantId())) {
                    // Removing by index and breaking at once keeps the loop from skipping entries
                    // after the shift, and removes at most one group per ordered store.
                    shopcarBeans.remove(i);
                    break;
                }
            }
        }
        if (shopcarBeans.size() == 0) {
            // An emptied cart is stored as an empty string rather than as an empty JSON array.
            MMKVUtils.encodeString("shopcarinfo", "");
        } else {
            MMKVUtils.encodeString("shopcarinfo", new Gson().toJson(shopcarBeans));
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked for requests 100 and 200, so going back from those
        // screens also lands here.
        if (requestCode == 100) {
            getAddress();
        } else if (requestCode == 200) {
            if (data == null) {
                getAddress();
                return;
            }
            // The address picked in AddressListActivity overwrites the shown name, phone and
            // address, and becomes the address that submit sends.
            UserAddressBean parcelableExtra = data.getParcelableExtra("info");
            if (parcelableExtra == null) {
                return;
            }
            String address0 = parcelableExtra.getAddressProvince() + parcelableExtra.getAddressCity() + parcelableExtra.getAddressArea() + parcelableExtra.getAddress();
            tv_title.setText(parcelableExtra.getName());
            tv_phone.setText(parcelableExtra.getPhone());
            tv_address.setText(address0);
            address = address0;
        } else if (requestCode == 300 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            OrderCouponBean parcelableExtra = data.getParcelableExtra("info");
            if (parcelableExtra == null) {
                return;
            }
            // Stores the chosen platform coupon; its orderRequire is used as the discount amount,
            // for example "10" shows "-￥" plus the formatted 10 and makes youhuiMoney 10.
            yhqId = parcelableExtra.getRecordId();
            if (!TextUtils.isEmpty(parcelableExtra.getOrderRequire())) {
                String money = DoubleUtils.format(Double.parseDouble(parcelableExtra.getOrderRequire()));
                tv_money_youhui.setText("-￥" + money);
            }
            if (!TextUtils.isEmpty(parcelableExtra.getOrderRequire())) {
                youhuiMoney = Double.parseDouble(parcelableExtra.getOrderRequire());
            }

            tv_money_youhui.setVisibility(View.VISIBLE);

            tv_youhuiquan.setVisibility(View.GONE);
            tv_no.setVisibility(View.GONE);

            // Recomputes the totals with the new discount; type 0 keeps the chosen coupon.
            updateMoney(0);
        } else if (requestCode == 400 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            OrderCouponBean parcelableExtra = data.getParcelableExtra("info");
            String merchantId = data.getStringExtra("merchantId");
            if (parcelableExtra == null) {
                return;
            }

            for (BianLiDianBean bean : sparse) {
                if (TextUtils.equals(bean.getMerchantId(), merchantId)) {
                    // A coupon with no conponDesc leaves the store unchanged and ends the
                    // handling.
                    if (parcelableExtra.getConponDesc() == null) return;
                    bean.setCoupon_fee(Double.parseDouble(parcelableExtra.getOrderRequire()));
                    bean.setRecord_id(parcelableExtra.getRecordId());
                    mAdapter.setDatas(sparse);
                    break;
                }
            }
        }
    }

    /**
     * Sums sub_total over every store, shows the sum, and sets submitMoney to that sum minus
     * youhuiMoney; for example subtotals 30 and 20 with a 5 coupon show 50 and a payable 45. type
     * 1 first drops the platform coupon and fetches coupons again.
     */
    public void updateMoney(int type) {
        for (BianLiDianBean bean : sparse) {
            yhMoney += bean.getSub_total();
        }
        if (type == 1) {
            tv_youhuiquan.setVisibility(View.GONE);
            tv_no.setVisibility(View.GONE);
            tv_money_youhui.setVisibility(View.GONE);

            // Clearing the coupon before the totals are computed makes the payable equal the full
            // sum on this call.
            youhuiMoney = 0.0;
            yhqId = "";
            getData();
        }
        tv_money.setText("￥" + DoubleUtils.format(yhMoney));
        submitMoney = yhMoney - youhuiMoney;
        tv_pay_money.setText("￥" + DoubleUtils.format(submitMoney));
        // Reset so the next call does not add onto this sum.
        yhMoney = 0.0;
    }

    /**
     * Tag set on Alipay result messages; handleMessage does not check it.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created as a field while the activity is built on the main thread, so messages from the
     * payment thread are handled on the main thread, where the views can be used.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, String> result = (Map<String, String>) msg.obj;
            String resultStatus = result.get("resultStatus");
            // "9000" is treated as paid and opens the order detail with payId; "6001" as cancelled
            // and opens the order list; both close this screen.
            if (TextUtils.equals(resultStatus, "9000")) {
                Toast.makeText(BianLiDianOrderSubmitActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(BianLiDianOrderSubmitActivity.this, PaySuccessOrderDetailActivity.class);
                intent.putExtra("id", payId);
                startActivity(intent);
                finish();
            } else if (TextUtils.equals(resultStatus, "6001")) {
                Toast.makeText(BianLiDianOrderSubmitActivity.this, "支付已取消", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(BianLiDianOrderSubmitActivity.this, MyOrderActivity.class);
                startActivity(intent);
                finish();
            } else {
                // Any other status only shows a toast, and the user stays on this screen.
                Toast.makeText(BianLiDianOrderSubmitActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (weChatBroadcastReceiver != null)
            unregisterReceiver(weChatBroadcastReceiver);
        // Set after unregistering so that network callbacks arriving later return early.
        isDestory = true;
    }

    private List<String> dataPop = new ArrayList<>();
    private String feePeisong = "";
    //接收微信支付结果广播
    public class WeChatBroadcastReceiver extends BroadcastReceiver {
        /**
         * Reads the "message" extra: 0 opens the paid order detail, -2 the order list, and
         * anything else only shows a failure toast; a broadcast without the extra reads as 0 and
         * is handled as success.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            int msg = intent.getIntExtra("message", 0);
            switch (msg) {
                case 0:
                    //成功
                    Toast.makeText(BianLiDianOrderSubmitActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    Intent intent2 = new Intent(BianLiDianOrderSubmitActivity.this, PaySuccessOrderDetailActivity.class);
                    intent2.putExtra("id", payId);
                    startActivity(intent2);
                    finish();
                    break;
                case -2:
                    //取消
                    Toast.makeText(BianLiDianOrderSubmitActivity.this, "支付已取消", Toast.LENGTH_SHORT).show();
                    Intent intentCancel = new Intent(BianLiDianOrderSubmitActivity.this, MyOrderActivity.class);
                    startActivity(intentCancel);
                    finish();
                    break;
                default:
                    //失败
                    Toast.makeText(BianLiDianOrderSubmitActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Read by every network callback, which returns early once it is true.
     */
    private boolean isDestory = false;
}
