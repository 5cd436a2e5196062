/*
 * Confirmation screen for exchanging goods priced in points (积分). The launching Intent supplies
 * the merchant GoodsBean, the goods list and the total, which init shows. The user's first saved
 * address is then loaded from the server, and the user can switch between delivery and pickup or
 * pick another address through result-returning screens. After a confirm dialog, submit posts the
 * order as JSON. The address field is the shared state: getAddress, the delivery tab and
 * onActivityResult fill it, and submit refuses to run while it is empty. A broadcast receiver for
 * payment results is registered in init and unregistered in onDestroy.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.JiFenOrderSubmitAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.AddressBean;
import com.elvevex.fuwuquapp.bean.OrderSubmitBean;
import com.elvevex.fuwuquapp.bean.SPBean;
import com.elvevex.fuwuquapp.bean.UserAddressBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.param.BLDParam;
import com.elvevex.fuwuquapp.param.BianLiDianOrderSubmitParam;
import com.elvevex.fuwuquapp.server.CommonBean;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
import com.elvevex.fuwuquapp.utils.DialogUtils;
import com.elvevex.fuwuquapp.utils.DoubleUtils;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;
import com.elvevex.fuwuquapp.wxapi.WeChatPay;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

/**
 * Handles every click itself through one onClick switch on view id. Server callbacks check
 * isDestory so they stop touching views once the screen is destroyed.
 */
public class JiFenGoodsOrderSubmitActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.tv_peisong)
    private TextView tv_peisong;
    @ViewInject(R.id.tv_ziti)
    private TextView tv_ziti;
    @ViewInject(R.id.ll_ziti)
    private LinearLayout ll_ziti;
    @ViewInject(R.id.ll_peisongfei)
    private LinearLayout ll_peisongfei;
    @ViewInject(R.id.checkbox1)
    private CheckBox checkbox1;
    @ViewInject(R.id.checkbox2)
    private CheckBox checkbox2;
    @ViewInject(R.id.checkbox3)
    private CheckBox checkbox3;


    @ViewInject(R.id.tv_total_money)
    private TextView tv_total_money;
    @ViewInject(R.id.tv_pay_money)
    private TextView tv_pay_money;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(R.id.tv_add_address)
    private TextView tv_add_address;
    @ViewInject(R.id.ll_address)
    private LinearLayout ll_address;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.recycler_view)
    private RecyclerView mRecyclerview;

    @ViewInject(R.id.ll_bianlidian)
    private LinearLayout ll_bianlidian;
    @ViewInject(R.id.tv_name_bianlidian)
    private TextView tv_name_bianlidian;
    @ViewInject(R.id.tv_distance)
    private TextView tv_distance;
    @ViewInject(R.id.ll_phone)
    private LinearLayout ll_phone;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.et_note)
    private EditText et_note;

    /**
     * Goods shown in the list and sent in the order. init replaces this with the list from the
     * Intent extras.
     */
    private ArrayList<GoodsBean> sparse = new ArrayList<>();

    private JiFenOrderSubmitAdapter mAdapter;
    private GoodsBean goodsBean = null;

    /**
     * Total points as a string from the extras. submit parses it with Double.parseDouble.
     */
    private String totalmoney;
    /**
     * Sent as the "id" extra when the payment receiver opens the order detail screen.
     */
    private String payId = "";
    /**
     * Full shipping address text. Empty means no address is chosen, and the submit button then
     * only shows a toast.
     */
    private String address = "";
    private String phone = "";
    private String name ="";
    private String distance;


    /**
     * Created in init and used by both getAddress and submit.
     */
    private Api retrofit;

    @Override
    public int initLayout() {
        return R.layout.activity_order_submit_jifen;
    }

    @Override
    public void init() {
        // The receiver registered here is unregistered and nulled in onDestroy, so each
        // registration is paired with one removal.
        WeChatPay.regToWX(this);// 将该app注册到微信
        weChatBroadcastReceiver = new WeChatBroadcastReceiver();//注册广播接收者
        IntentFilter filter = new IntentFilter();
        filter.addAction("wechat.pay.Broadcast");
        registerReceiver(weChatBroadcastReceiver, filter);
        retrofit = new RetrofitManager().createReq(Api.class);

        // Delivery is the default tab, which matches the address block being shown and an address
        // being required.
        tv_peisong.setSelected(true);
        // The list sits inside a scrolling page, so its own nested scrolling is turned off and its
        // size is treated as fixed.
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerview.setLayoutManager(manager);

        // The adapter is built on the field's initial empty list. The list read from the extras
        // below is handed over later through setDatas, not by this reference.
        mAdapter = new JiFenOrderSubmitAdapter(this, sparse);
        mRecyclerview.setAdapter(mAdapter);

        Bundle extras = getIntent().getExtras();
        goodsBean = extras.getParcelable("info");
        sparse = extras.getParcelableArrayList("sparse");
        totalmoney = extras.getString("totalmoney");
        // An empty total gives a blank label; otherwise the points suffix is appended, e.g. "120"
        // shows as "120积分".
        if (TextUtils.isEmpty(totalmoney)) {
            tv_pay_money.setText("");
        } else {
            tv_pay_money.setText(totalmoney + "积分");
        }


        // Without a GoodsBean extra, the merchant name stays unset and distance stays null.
        if (goodsBean != null) {
            tv_name_bianlidian.setText(goodsBean.getMerchantName());
            distance = goodsBean.getDistance();
        }

        // A null or empty goods list leaves the adapter on its initial empty list.
        if (sparse != null && sparse.size() > 0) {
            mAdapter.setDatas(sparse);
        }


    }

    @Override
    public void initView() {

    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        tv_peisong.setOnClickListener(this);
        tv_ziti.setOnClickListener(this);
        checkbox1.setOnClickListener(this);
        checkbox2.setOnClickListener(this);
        checkbox3.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_add_address.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_bianlidian.setOnClickListener(this);

    }

    @Override
    public void initData() {
        getAddress();
    }


    /***获取用户地址*/
    public void getAddress() {
        // With no network this returns quietly, before any progress dialog is shown.
        if (!NetworkUtils.isNetWorkAvailable(this)) return;
        showProgressDialog();
        // The user id comes from MMKV storage under "userId" and selects whose address list the
        // server returns.
        retrofit.getAddressList(MMKVUtils.decodeString("userId"))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonBean bean) {
                        // The dialog is dismissed before the null check, so a null response still
                        // clears the spinner and shows the failure toast.
                        dismissProgressDialog();
                        if (bean == null) {
                            Toast.makeText(JiFenGoodsOrderSubmitActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) return;
                        // Success is the string "true". Any other value leaves the address views
                        // and field as they were.
                        if (TextUtils.equals(bean.getSuccess(), "true")) {

                            if (bean.getUserAddressList() != null && bean.getUserAddressList().size() > 0) {
                                // Only the first address in the list is used.
                                UserAddressBean addressBean = bean.getUserAddressList().get(0);
                                if (addressBean != null) {
                                    tv_add_address.setVisibility(View.GONE);
                                    ll_address.setVisibility(View.VISIBLE);

                                    tv_title.setText(addressBean.getName());
                                    tv_phone.setText(addressBean.getPhone());
                                    // Parts are joined with no separator, e.g. "A" + "B" + "C" +
                                    // "12 D St" gives "ABC12 D St".
                                    String dizhi = addressBean.getAddressProvince() + addressBean.getAddressCity() + addressBean.getAddressArea() +
                                            addressBean.getAddress();
                                    tv_address.setText(dizhi);
                                    address = dizhi;
                                }

                            } else {
                                // An empty list shows the add-address prompt and clears the field,
                                // so submit will ask for an address.
                                tv_add_address.setVisibility(View.VISIBLE);
                                ll_address.setVisibility(View.GONE);
                                address = "";
                            }

                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike onNext, this returns before dismissing the dialog when the screen
                        // is already destroyed.
                        if (isDestory) return;
                        dismissProgressDialog();
                        // A timeout is recognised by the exception's class name appearing in its
                        // toString text.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(JiFenGoodsOrderSubmitActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(JiFenGoodsOrderSubmitActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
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

            // Tapping the merchant block closes the screen, the same as the back button.
            case R.id.ll_bianlidian:
                finish();
                break;

            case R.id.tv_peisong:  //配送选择
                tv_peisong.setSelected(true);
                tv_ziti.setSelected(false);
                ll_ziti.setVisibility(View.GONE);
                ll_peisongfei.setVisibility(View.VISIBLE);
                // The delivery tab reads a cached address stored as JSON under the MMKV key
                // "addressinfo", not the server list. If that key is empty, the add prompt is
                // shown and the address field is left unchanged.
                if (TextUtils.isEmpty(MMKVUtils.decodeString("addressinfo"))) {
                    tv_add_address.setVisibility(View.VISIBLE);
                    ll_address.setVisibility(View.GONE);
                } else {
                    tv_add_address.setVisibility(View.GONE);
                    ll_address.setVisibility(View.VISIBLE);
                    // Gson maps the cached JSON onto AddressBean's public fields. A null result
                    // leaves the views as they were.
                    AddressBean bean = new Gson().fromJson(MMKVUtils.decodeString("addressinfo"), AddressBean.class);
                    if (bean != null) {
                        tv_title.setText(bean.name);
                        tv_phone.setText(bean.phone);
                        tv_address.setText(bean.address);
                        address = bean.address;
                    }
                }
                break;

            // Pickup hides the address views but keeps the address field, so submit still needs an
            // address chosen earlier.
            case R.id.tv_ziti: // 自提选择
                tv_ziti.setSelected(true);
                tv_peisong.setSelected(false);
                ll_ziti.setVisibility(View.VISIBLE);
                tv_add_address.setVisibility(View.GONE);
                ll_address.setVisibility(View.GONE);
                ll_peisongfei.setVisibility(View.GONE);

                break;
            // The three checkboxes act as one exclusive group. Clicking the already checked box
            // keeps it checked, because setChecked(true) is forced.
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

            case R.id.tv_add_address:  // 添加收货地址
                Intent i = new Intent(this, AddShouHuoAddressActivity.class);
                // Request code 100 makes onActivityResult reload the list from the server, so the
                // new address appears only if it is first in the list.
                startActivityForResult(i, 100);
                break;

            case R.id.ll_address:   // 选择收货地址
                Intent i1 = new Intent(this, AddressListActivity.class);
                // Request code 200 expects the chosen UserAddressBean back in the "info" extra.
                startActivityForResult(i1, 200);
                break;

            case R.id.tv_submit: //  提交订单
                // The address check runs before the dialog, so a user with no address never sees
                // the confirmation.
                if (TextUtils.isEmpty(address)) {
                    showToast("请选择收货地址");
                    return;
                }
                // The order is only sent from the positive button; the negative button just closes
                // the dialog.
                DialogUtils.showDialog(this, "", "确定兑换商品?", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                submit();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });


                break;

            case R.id.ll_phone:
                // An empty contact number does nothing. ACTION_DIAL only opens the dialer with the
                // number filled in, so no call permission is involved.
                if (TextUtils.isEmpty(goodsBean.getContactTel())) return;
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + goodsBean.getContactTel()));
                startActivity(intent);
                break;


        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked, so leaving the add screen by back also reloads the address.
        if (requestCode == 100) {
            getAddress();
        } else if (requestCode == 200) {
            // With no result data, the list is reloaded from the server instead of keeping the
            // current choice.
            if (data == null) {
                getAddress();
                return;
            }
            UserAddressBean addressBean = data.getParcelableExtra("info");
            // A missing "info" extra keeps the current address.
            if (addressBean == null) return;
            String dizhi = addressBean.getAddressProvince() + addressBean.getAddressCity() + addressBean.getAddressArea() +
                    addressBean.getAddress();
            tv_title.setText(addressBean.getName());
            tv_phone.setText(addressBean.getPhone());
            tv_address.setText(dizhi);
            address = dizhi;
        }
    }

    /**
     * 提交订单到服务器
     */
    private void submit() {
        // Like getAddress, this returns without any message when offline.
        if (!NetworkUtils.isNetWorkAvailable(this)) return;

        BianLiDianOrderSubmitParam param = new BianLiDianOrderSubmitParam();
        param.consumer_id = MMKVUtils.decodeString("userId");
        // Name and phone are read from the visible labels, so they match whichever source last
        // filled the address block.
        param.user_phone = tv_phone.getText().toString();
        param.user_name = tv_title.getText().toString();  //用户姓名
        param.user_address = address;
        param.sub_orders = new ArrayList<>();
        // All goods go into a single sub-order for this one merchant.
        BLDParam blde = new BLDParam();
        blde.merchant_id = goodsBean.getMerchantId();
        blde.total_integral = DoubleUtils.format(Double.parseDouble(totalmoney));
        // pick_way comes from a fixed string resource, not from which tab is selected.
        blde.pick_way = getResources().getString(R.string.pick_way);
        blde.order_remark = et_note.getText().toString().trim();
        blde.combine_order_info = new ArrayList<>();
        //刚开始先把订单里面的商品都记录起来
        for (GoodsBean spbean : sparse) {
            SPBean spp = new SPBean();
            spp.goods_id = spbean.getGoodsId();
            spp.goods_number = spbean.getNum() + "";
            spp.goods_price = spbean.getSpendIntegralPer();  //单位积分
            spp.goods_total_amount = DoubleUtils.format(spbean.getNum() * Double.parseDouble(spbean.getSpendIntegralPer())); //总积分
            blde.combine_order_info.add(spp);
        }
        param.sub_orders.add(blde);
        // The whole parameter tree is turned into one JSON string, which is the single argument of
        // the submit call.
        Gson gson = new Gson();
        String json = gson.toJson(param);
        showProgressDialog();
        retrofit.getJiFenOrderSubmit(json).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderSubmitBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(OrderSubmitBean orderSubmitBean) {
                        dismissProgressDialog();
                        if (orderSubmitBean == null) {
                            Toast.makeText(JiFenGoodsOrderSubmitActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) return;
                        // The server's message is shown for every non-null response, whether or
                        // not it succeeded.
                        Toast.makeText(JiFenGoodsOrderSubmitActivity.this, orderSubmitBean.getReturn_msg(), Toast.LENGTH_SHORT).show();
                        // Code "1" means the order was placed: the exchange records screen opens
                        // and this screen closes.
                        if (TextUtils.equals(orderSubmitBean.getCode(), "1")) {
                            //返回成功
                            Intent intent = new Intent(JiFenGoodsOrderSubmitActivity.this, DuiHuanJiLuActivity.class);
                            startActivity(intent);
                            finish();

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The same timeout-or-generic error handling as getAddress.
                        if (isDestory) return;
                        dismissProgressDialog();
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(JiFenGoodsOrderSubmitActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(JiFenGoodsOrderSubmitActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Set only in onDestroy and checked by both network callbacks before they touch the UI.
     */
    private boolean isDestory = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        // Nulling the field after unregistering keeps a second onDestroy pass from unregistering
        // again.
        if (weChatBroadcastReceiver != null) {
            unregisterReceiver(weChatBroadcastReceiver);
            weChatBroadcastReceiver = null;
        }
    }


    /**
     * 自定义广播类
     */
    public class WeChatBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 0, which takes the success branch. The value -2 means
            // cancelled, and any other value is reported as a failure.
            int code = intent.getIntExtra("message", 0);
            switch (code) {
                case 0://如果无错误，跳转到支付成功页面
                    //支付成功
                    Toast.makeText(JiFenGoodsOrderSubmitActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    //跳转订单详情
                    Intent intent1 = new Intent(JiFenGoodsOrderSubmitActivity.this, PaySuccessOrderDetailActivity.class);
                    intent1.putExtra("id", payId);
                    startActivity(intent1);
                    // After success, this screen closes so that back does not return to the
                    // submitted order.
                    finish();
                    break;

                case -2:
                    //取消支付
                    Toast.makeText(JiFenGoodsOrderSubmitActivity.this, "支付已取消", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(JiFenGoodsOrderSubmitActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Non-null only between init and onDestroy.
     */
    private WeChatBroadcastReceiver weChatBroadcastReceiver;


}
