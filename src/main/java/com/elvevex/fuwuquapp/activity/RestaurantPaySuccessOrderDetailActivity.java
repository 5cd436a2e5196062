/*
 * Shows a paid restaurant order, loaded by the id passed in the intent extra "id", and lets the
 * user copy the order number or ask for a refund. init must run before initData, because getData
 * and submit both use the retrofit proxy and the id that init sets up. When getData gets a
 * successful response, it stores the multi-merchant order, and initInfo fills in the summary
 * fields, merchant details and goods list. initInfo also renders the pickup code as a QR image on
 * a worker thread. The back button opens the order list instead of returning to the previous
 * screen, and a successful refund closes this screen.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.king.zxing.util.CodeUtils;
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

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

/**
 * 已付款订单详情
 */
public class RestaurantPaySuccessOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.img_back)
    private ImageView img_back;

    @ViewInject(R.id.tv_copy)
    private TextView tv_copy;

    @ViewInject(R.id.tv_order_code)
    private TextView tv_order_code;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.tv_count)
    private TextView tv_count;
    @ViewInject(R.id.tv_money_pay)
    private TextView tv_money_pay;
    @ViewInject(R.id.tv_pay_type)
    private TextView tv_pay_type;
    @ViewInject(R.id.recycler_view)
    private RecyclerView mRecyclerview;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_distance)
    private TextView tv_distance;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(R.id.tv_code_quhuo)
    private TextView tv_code_quhuo;

    @ViewInject(R.id.img_erweima)
    private ImageView img_erweima;

    /**
     * Order id from the intent extra "id"; it is used both to load the detail in getData and to
     * request the refund in submit.
     */
    private String id;//支付完成以后的id
    private RestaurantOrderDetailAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so initInfo refills it in place and then hands it
     * back to the adapter.
     */
    private ArrayList<BLDBean> datas = new ArrayList<>();
    private Api retrofit;
    /**
     * Stays null until a response with code "1" carries a multi-merchant order; initInfo does
     * nothing while it is null.
     */
    private MyOrderListBean myOrderListBean = null;

    /**
     * Set in onDestroy, so request callbacks that arrive after the screen is gone skip all UI
     * work.
     */
    private boolean isDestory = false;
    /**
     * Collects the detail request's subscription so onDestroy can cancel it in one call.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void init() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.tran)
                .init();

        // Builds the Api proxy here, before initData, because getData and submit call it.
        retrofit = new RetrofitManager().createReq(Api.class);

        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(manager);
        // The adapter is given the datas list itself, not a copy.
        mAdapter = new RestaurantOrderDetailAdapter(datas, this);
        mRecyclerview.setAdapter(mAdapter);

        // Can be null if the caller did not put the "id" extra.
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

    //获取数据
    public void getData() {
        // Without a network the method returns quietly, with no dialog and no message.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        // The request runs on the io scheduler and the results come back on the main thread, which
        // is why the callbacks can touch views.
        retrofit.getOrderDetail(
                id
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyOrderBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered so that disposables.dispose() in onDestroy stops delivery of
                        // this response.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(MyOrderBean bean) {
                        // The dialog is dismissed first, so it closes on any delivered response,
                        // including an empty one.
                        dismissProgressDialog();
                        if (bean == null) {
                            showToast("获取数据失败");
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        // Only code "1" counts as success; any other code leaves the screen as it
                        // was, with no message.
                        if (TextUtils.equals(bean.getCode(), "1")) {
                            if (bean.getMultiMerchantOrder() != null) {
                                myOrderListBean = bean.getMultiMerchantOrder();
                                //展示数据
                                initInfo();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        // A timeout is recognised by the exception's class name appearing in its
                        // toString text; every other failure shows the generic error string.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(RestaurantPaySuccessOrderDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RestaurantPaySuccessOrderDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //展示数据
    private void initInfo() {
        if (myOrderListBean != null) {
            //订单编号
            tv_order_code.setText(myOrderListBean.getOut_trade_no());
            //支付时间
            tv_date.setText(myOrderListBean.getPrepay_time());
            //商品数量
            tv_count.setText("共" + myOrderListBean.getAll_goods_num() + "件");
            //需付款
            tv_money_pay.setText("￥" + myOrderListBean.getFinal_total_fee());
            //支付方式
            tv_pay_type.setText(myOrderListBean.getPay_way());

            // Cleared before refilling, so loading the same order again does not duplicate rows.
            datas.clear();

            // The merchant name, phone, address and pickup code all come from the first goods
            // entry only; if the list is null or empty, the header fields and the list are left
            // untouched.
            if (myOrderListBean.getGoodsOrderList() != null && myOrderListBean.getGoodsOrderList().size() > 0) {
                tv_name.setText(myOrderListBean.getGoodsOrderList().get(0).getMerchant_name());
                tv_phone.setText(myOrderListBean.getGoodsOrderList().get(0).getContact_tel());
                tv_distance.setText(myOrderListBean.getGoodsOrderList().get(0).getMerchant_address());
                //取货码生成二维码
                String code = myOrderListBean.getGoodsOrderList().get(0).getPickup_code();
                tv_code_quhuo.setText(code);
                // An empty or null code shows no QR image. Otherwise the code is encoded as a
                // 600-pixel QR bitmap off the main thread, and the result is posted back through
                // runOnUiThread, because the ImageView may only be changed on the main thread.
                if (!TextUtils.isEmpty(code)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = CodeUtils.createQRCode(code, 600);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    img_erweima.setImageBitmap(bitmap);
                                }
                            });
                        }
                    }).start();
                }

                // The goods entries are added to the shared list, and setDatas then refreshes the
                // adapter with it.
                datas.addAll(myOrderListBean.getGoodsOrderList());
                mAdapter.setDatas(datas);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.tv_copy:
                // Copies the trimmed text currently shown as the order number, which is empty
                // until initInfo has run.
                CommonUtils.copy(tv_order_code.getText().toString().trim(), this);
                Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen and opens MyOrderActivity with the extra "tag" set to 2, so both
        // the back button and the system back key lead to the order list.
        finish();
        Intent intent = new Intent(this, MyOrderActivity.class);
        intent.putExtra("tag", 2);
        startActivity(intent);

    }

    /**
     * 申请退款
     */
    private void submit() {
        // Refund request: like getData, it silently does nothing when there is no network.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        // The refund is requested with the same id that was used to load this order.
        retrofit.getOrderBackMoney(
                id
        )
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
                            showToast("获取数据失败");
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        //申请退款
                        showToast(bean.getReturn_msg());
                        // The server's return_msg is shown for any non-null response, and only
                        // code "1" then closes the screen.
                        if (TextUtils.equals(bean.getCode(), "1")) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(RestaurantPaySuccessOrderDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RestaurantPaySuccessOrderDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void initView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set before the subscriptions are disposed, so a callback already queued
        // still sees that the screen is gone.
        isDestory = true;
        disposables.dispose();
    }

    @Override
    public int initLayout() {
        // The layout that all @ViewInject ids above are looked up in.
        return R.layout.activity_orderdetail_paysuccess_restaurant;
    }
}
