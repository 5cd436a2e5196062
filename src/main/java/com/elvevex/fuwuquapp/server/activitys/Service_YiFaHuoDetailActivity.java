/*
 * Shows one order, identified by the "id" intent extra, lets the user ship or refund it, and
 * closes once the server accepts the action. getData requests the order detail; initInfo copies it
 * into the text views, and its goods list goes into the adapter through the shared datas list. The
 * courier field is filled from a popup, and the tracking number is typed in. Each submit button
 * opens a confirm dialog that calls faHuo or tuiKuan. On result code "1", those methods finish
 * this screen, post an empty string on EventBus, and finish Service_OrderSearchActivity.instance
 * if it is set.
 */
package com.elvevex.fuwuquapp.server.activitys;

import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.elvevex.fuwuquapp.interfaces.PopListCallBack;
import com.elvevex.fuwuquapp.server.adapters.GoodsOrderAdapter;
import com.elvevex.fuwuquapp.utils.DialogUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;
import com.elvevex.fuwuquapp.utils.PopuWindowUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

/**
 * 已发货订单详情
 */

public class Service_YiFaHuoDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerview;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_total_money)
    private TextView tv_total_money;
    @ViewInject(R.id.tv_money_youhui_pt)
    private TextView tv_money_youhui_pt;
    @ViewInject(R.id.tv_money_youhui_sj)
    private TextView tv_money_youhui_sj;
    @ViewInject(R.id.tv_pay_money)
    private TextView tv_pay_money;
    @ViewInject(R.id.tv_order_code)
    private TextView tv_order_code;
    @ViewInject(R.id.tv_pay_type)
    private TextView tv_pay_type;
    @ViewInject(R.id.tv_pay_time)
    private TextView tv_pay_time;
    @ViewInject(R.id.tv_jifen)
    private TextView tv_jifen;
    @ViewInject(R.id.et_note)
    private TextView et_note;
    @ViewInject(R.id.et_kuaidi_name)
    private TextView et_kuaidi_name;
    @ViewInject(R.id.et_kuaidi_code)
    private EditText et_kuaidi_code;
    @ViewInject(R.id.tv_submit_tuikuan)
    private TextView tv_submit_tuikuan;
    @ViewInject(R.id.tv_submit_fahuo)
    private TextView tv_submit_fahuo;
    private GoodsOrderAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter in init, so getData clears and refills it in
     * place and then calls setDatas, rather than swapping in a new list.
     */
    private List<MyOrderGoodsBean> datas = new ArrayList<>();
    /**
     * Overwritten in init by the "id" extra, which becomes null if the extra is absent. The
     * detail, ship and refund requests all send it as the order key.
     */
    private String payId = "";
    /**
     * Stays null until a detail response with code "1" carries an order. initInfo dereferences it
     * without a check, so it must only run after that assignment.
     */
    private MyOrderListBean bean = null;//订单详情
    /**
     * Popup options for the courier field, rebuilt on every tap.
     */
    private List<String> dataPop = new ArrayList<>();
    private Api retrofit;//接口
    /**
     * Only the detail subscription is added here. onDestroy disposes it, which stops that
     * request's callbacks.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Set only in onDestroy; every callback checks it before touching views, because only the
     * detail request is disposed, and a ship or refund the user confirmed still delivers its result.
     */
    private boolean isDestory = false;

    @Override
    public int initLayout() {
        return R.layout.activity_yifahuo_service;
    }

    @Override
    public void initView() {

    }

    @Override
    public void init() {
        ImmersionBar.with(this).statusBarDarkFont(false).fitsSystemWindows(false).statusBarColor(R.color.tran).init();
        // getData, faHuo and tuiKuan all call this client, so it must be created before any of
        // them runs.
        retrofit=new RetrofitManager().createReq(Api.class);
        payId = getIntent().getStringExtra("id");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(manager);
        // datas is still empty at this point. The adapter fills only after getData succeeds.
        mAdapter = new GoodsOrderAdapter(this, datas);
        mRecyclerview.setAdapter(mAdapter);
    }

    @Override
    public void initEvent() {
        img_back.setOnClickListener(this);
        tv_submit_tuikuan.setOnClickListener(this);
        tv_submit_fahuo.setOnClickListener(this);
        et_kuaidi_name.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getData();
    }

    //获取订单详情

    public void getData() {
        // With no network the method returns before the progress dialog is shown, so nothing is
        // left to dismiss.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        retrofit.getServiceMyOrderDetail(payId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MyOrderBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(MyOrderBean bean) {
                dismissProgressDialog();
                // The progress dialog is dismissed first, so it closes on every path that reaches
                // onNext.
                if (bean == null) {
                    Toast.makeText(Service_YiFaHuoDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isDestory) {
                    return;
                }
                // Only code "1" changes the screen. Any other code leaves the previous contents in
                // place with no message.
                if (TextUtils.equals(bean.getCode(), "1")) {
                    // Clearing and pushing the empty list first means that goods from an earlier
                    // load disappear even when the new order has no goods list.
                    datas.clear();
                    mAdapter.setDatas(datas);
                    if (bean.getOrder() != null) {
                        Service_YiFaHuoDetailActivity.this.bean = bean.getOrder();
                        initInfo();
                        // A null or empty goods list leaves the adapter empty instead of adding
                        // nothing to a stale list.
                        if (Service_YiFaHuoDetailActivity.this.bean.getGoodsList() != null && Service_YiFaHuoDetailActivity.this.bean.getGoodsList().size() > 0) {
                            datas.addAll(Service_YiFaHuoDetailActivity.this.bean.getGoodsList());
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
                // Matches on the exception's text, so any throwable whose toString includes that
                // class name, such as "java.net.SocketTimeoutException: timeout", gets the timeout
                // message; every other error gets the generic one.
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(Service_YiFaHuoDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Service_YiFaHuoDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Each amount is a plain string concatenation. For example, a total_fee of 100.00 shows as
     * "￥100.00", and a coupon_fee of 5 shows as "-￥5". A null getter value would appear as the
     * text "null".
     */
    private void initInfo() {
        tv_name.setText(bean.getUser_name());
        tv_phone.setText(bean.getUser_phone());
        tv_address.setText(bean.getUser_address());
        tv_total_money.setText("￥" + bean.getTotal_fee());
        tv_money_youhui_sj.setText("-￥" + bean.getCoupon_fee());
        tv_money_youhui_pt.setText("-￥" + bean.getPlatform_coupon_fee());
        tv_pay_money.setText("￥" + bean.getFinal_total_fee());
        tv_order_code.setText(bean.getPay_id());
        tv_pay_type.setText(bean.getPay_way());
        tv_pay_time.setText(bean.getPay_time());
        // The courier name and tracking number are prefilled from the server, so faHuo can
        // resubmit them unchanged.
        et_kuaidi_name.setText(bean.getExpress_company());
        et_kuaidi_code.setText(bean.getExpress_no());
        tv_jifen.setText("+" + bean.getIntegral_number());
        et_note.setText(bean.getOrder_remark());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.et_kuaidi_name:
                // Cleared first so that repeated taps do not pile up duplicate entries.
                dataPop.clear();
                dataPop.add("顺丰快递");
                dataPop.add("圆通快递");
                dataPop.add("申通快递");
                dataPop.add("中通快递");
                dataPop.add("韵达快递");
                dataPop.add("其他");
                // The callback writes the chosen entry into et_kuaidi_name, which is the value
                // faHuo later validates and sends.
                PopuWindowUtils.showPopuNew(Service_YiFaHuoDetailActivity.this, "请选择", dataPop, new PopListCallBack() {
                    @Override
                    public void callBack(String name) {
                        et_kuaidi_name.setText(name);
                        PopuWindowUtils.dismissPop();
                    }
                });
                break;
            case R.id.tv_submit_tuikuan://退款申请
                // The positive button dismisses the dialog, then starts the refund request. The
                // negative button only dismisses.
                DialogUtils.showDialog(this, "", "确定去退款?",
                        "确定", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                tuiKuan();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.tv_submit_fahuo://去发货
                // Same pattern as the refund dialog, but the confirmation leads to faHuo, which
                // validates the courier fields before any request is made.
                DialogUtils.showDialog(this, "", "确定去发货?",
                        "确定", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                faHuo();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
        }
    }

    //发货

    private void faHuo() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        // Both values are trimmed, so whitespace-only input counts as empty. The name is checked
        // first, so only the first missing field is reported.
        String name = et_kuaidi_name.getText().toString().trim();
        String code = et_kuaidi_code.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入快递名称");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("请输入快递单号");
            return;
        }
        showProgressDialog();
        // Sends the order id together with the courier name and tracking number taken from the two
        // fields at the moment of confirmation.
        retrofit.getServiceMyOrderFaHuo(payId, name, code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MyOrderBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(MyOrderBean bean) {
                dismissProgressDialog();
                if (bean == null) {
                    Toast.makeText(Service_YiFaHuoDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isDestory) {
                    return;
                }
                // The server's return_msg is shown whatever the code is, so failures are reported
                // in the server's own words.
                Toast.makeText(Service_YiFaHuoDetailActivity.this, bean.getReturn_msg(), Toast.LENGTH_SHORT).show();
                if (TextUtils.equals(bean.getCode(), "1")) {
                    // On success the screen closes itself and posts an empty String on the default
                    // EventBus for any String subscriber. It also closes the search screen through
                    // its static instance, if one is set.
                    finish();
                    EventBus.getDefault().post("");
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
                    Toast.makeText(Service_YiFaHuoDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Service_YiFaHuoDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    //退款

    private void tuiKuan() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        // Only the order id is sent. The courier fields are neither read nor validated on this
        // path.
        retrofit.getServiceMyOrderTuiKuan(payId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MyOrderBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(MyOrderBean bean) {
                dismissProgressDialog();
                if (bean == null) {
                    Toast.makeText(Service_YiFaHuoDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isDestory) {
                    return;
                }
                // Uses the same outcome handling as faHuo: the server message is always shown, and
                // only code "1" closes this screen and the search screen.
                Toast.makeText(Service_YiFaHuoDetailActivity.this, bean.getReturn_msg(), Toast.LENGTH_SHORT).show();
                if (TextUtils.equals(bean.getCode(), "1")) {
                    finish();
                    EventBus.getDefault().post("");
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
                    Toast.makeText(Service_YiFaHuoDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Service_YiFaHuoDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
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
        // The flag is set after super.onDestroy. Disposing here stops only the detail request; the
        // ship and refund observers still rely on the flag.
        isDestory = true;
        compositeDisposable.dispose();
    }
}
