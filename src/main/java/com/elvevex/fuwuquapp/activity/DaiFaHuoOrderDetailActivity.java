/*
 * Shows one order's detail, loaded by its id, and lets the user request a refund. init reads the
 * "id" extra into payId and binds GoodsOrderAdapter to the datas list. initData then calls
 * getData, which fetches getServiceMyOrderDetail(payId), stores the order in bean, fills the text
 * views through initInfo and refills the goods list. The refund button asks for confirmation
 * before tuiKuan sends getClientMyOrderTuiKuan with the same payId, and a successful refund
 * finishes the activity and posts an empty string on the default EventBus. Both requests share the
 * progress dialog, the isDestory guard and the same timeout-or-generic error toasts.
 */
package com.elvevex.fuwuquapp.activity;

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
import com.elvevex.fuwuquapp.utils.CommonUtils;
import com.elvevex.fuwuquapp.utils.DialogUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

public class DaiFaHuoOrderDetailActivity extends BaseActivity implements View.OnClickListener {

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
    @ViewInject(R.id.tv_money_youhui_sj)
    private TextView tv_money_youhui_sj;
    @ViewInject(R.id.tv_money_youhui_pt)
    private TextView tv_money_youhui_pt;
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
    @ViewInject(R.id.tv_submit_tuikuan)
    private TextView tv_submit_tuikuan;
    @ViewInject(R.id.tv_copy)
    private TextView tv_copy;
    @ViewInject(R.id.et_note)
    private TextView et_note;
    @ViewInject(R.id.tv_type_peisong)
    private TextView tv_type_peisong;
    @ViewInject(R.id.tv_peisongfei)
    private TextView tv_peisongfei;


    private Api retrofit;
    private GoodsOrderAdapter mAdapter;
    /**
     * This is the backing list of GoodsOrderAdapter. It is cleared and refilled in place so the
     * adapter and this class share one instance.
     */
    private List<MyOrderGoodsBean> datas = new ArrayList<>();

    /**
     * Holds the order id read from the "id" intent extra in init; the detail request and the
     * refund request both send it.
     */
    private String payId = "";
    /**
     * Holds the order from the last successful detail response. initInfo reads every shown field
     * from it, so it must be assigned before initInfo runs.
     */
    private MyOrderListBean bean = null;
    private List<String> dataPop = new ArrayList<>();

    @Override
    public void init() {
        // Makes the status bar transparent with light icons and leaves the layout unshifted by
        // system windows, so content can draw under the bar.
        ImmersionBar.with(this).statusBarDarkFont(false).fitsSystemWindows(false).statusBarColor(R.color.tran).init();

        retrofit = new RetrofitManager().createReq(Api.class);
        payId = getIntent().getStringExtra("id");
        //初始化商品列表
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(manager);
        mAdapter = new GoodsOrderAdapter(this, datas);
        mRecyclerview.setAdapter(mAdapter);
    }

    @Override
    public void initEvent() {
        img_back.setOnClickListener(this);
        tv_submit_tuikuan.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getData();
    }

    public void getData() {
        // When offline the method returns without a message, and the screen stays empty.
        if (NetworkUtils.isNetWorkAvailable(DaiFaHuoOrderDetailActivity.this) == false) {
            return;
        }
        showProgressDialog();
        // The request runs on the IO scheduler and its callbacks are delivered on the main thread,
        // where the views are updated.
        retrofit.getServiceMyOrderDetail(payId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyOrderBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(MyOrderBean myOrderBean) {
                        dismissProgressDialog();
                        // A null body shows the failure toast and changes nothing else.
                        if (myOrderBean == null) {
                            Toast.makeText(DaiFaHuoOrderDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        } else {
                            if (isDestory) {
                                return;
                            }
                            // Success is the code "1", and any other code leaves the screen as it
                            // was. On success the goods list is emptied first so a reload does not
                            // duplicate items.
                            if (TextUtils.equals(myOrderBean.getCode(), "1")) {
                                datas.clear();
                                mAdapter.setDatas(datas);
                                if (myOrderBean.getOrder() != null) {
                                    DaiFaHuoOrderDetailActivity.this.bean = myOrderBean.getOrder();
                                    // An order whose goods list is null or empty still fills the
                                    // text fields but shows an empty list.
                                    initInfo();
                                    if (DaiFaHuoOrderDetailActivity.this.bean.getGoodsList() != null && DaiFaHuoOrderDetailActivity.this.bean.getGoodsList().size() > 0) {
                                        datas.addAll(DaiFaHuoOrderDetailActivity.this.bean.getGoodsList());
                                        mAdapter.setDatas(datas);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        // A timeout is recognised by the text "SocketTimeoutException" in the
                        // throwable's toString; any other error shows the generic message.
                        if (throwable.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(DaiFaHuoOrderDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DaiFaHuoOrderDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Copies fields of bean into the text views with a display prefix. Amounts get "￥", the two
     * discounts get "-￥" and the integral count gets "+", so a coupon_fee of "5.00" shows as
     * "-￥5.00". Because of string concatenation, a null field appears as the text "null" after its
     * prefix.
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
        tv_jifen.setText("+"+bean.getIntegral_number());

        et_note.setText(bean.getOrder_remark());

        tv_type_peisong.setText(bean.getPick_way());
        tv_peisongfei.setText("￥" + bean.getFreight_fee());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_submit_tuikuan:
                // The refund is sent only after the user confirms in the dialog, which has an
                // empty title. The negative button just dismisses the dialog.
                DialogUtils.showDialog(DaiFaHuoOrderDetailActivity.this, "", "确定申请退款?", "确定", "取消", new DialogInterface.OnClickListener() {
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
            case R.id.tv_copy:
                CommonUtils.copy(tv_order_code.getText().toString().trim(), this);
                Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
                break;

        }
    }

    /**
     * Uses the same offline return and progress dialog as getData and sends payId to
     * getClientMyOrderTuiKuan.
     */
    private void tuiKuan() {
        if (NetworkUtils.isNetWorkAvailable(DaiFaHuoOrderDetailActivity.this) == false) {
            return;
        }
        showProgressDialog();
        retrofit.getClientMyOrderTuiKuan(payId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyOrderBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(MyOrderBean myOrderBean) {
                        dismissProgressDialog();
                        if (myOrderBean == null) {
                            Toast.makeText(DaiFaHuoOrderDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        } else {
                            if (isDestory) {
                                return;
                            }
                            // The server's return_msg is shown whatever the code. Only code "1"
                            // finishes the activity and posts an empty string on the default
                            // EventBus, which reaches subscribers registered for String events.
                            Toast.makeText(DaiFaHuoOrderDetailActivity.this, myOrderBean.getReturn_msg(), Toast.LENGTH_SHORT).show();
                            if (TextUtils.equals(myOrderBean.getCode(), "1")) {
                                finish();
                                EventBus.getDefault().post("");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        if (throwable.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(DaiFaHuoOrderDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DaiFaHuoOrderDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * This flag is set only in onDestroy, and both request callbacks check it before touching the
     * UI.
     */
    private boolean isDestory = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }

    @Override
    public void initView() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_daifahuoorder;
    }
}
