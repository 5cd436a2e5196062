/*
 * Order detail screen for a paid order whose id comes from the "id" extra. getData fetches the
 * order and passes it to initInfo, which fills the code, time, item count, amount and payment
 * method, the buyer's contact details, and the goods list shown through
 * RestaurantOrderDetailAdapter. The submit button requests a refund and closes the screen when the
 * server reports success. Leaving through the back icon or the system back key always goes to
 * MyOrderActivity with tag 2. isDestory, set in onDestroy, makes late network callbacks return
 * early.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class PaySuccessOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.tv_copy)
    private TextView tv_copy;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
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
    private RestaurantOrderDetailAdapter mAdapter;
    /**
     * Backing list handed to the adapter at creation; initInfo clears and refills it rather than
     * replacing it.
     */
    private ArrayList<BLDBean> datas = new ArrayList<>();
    private MyOrderListBean myOrderListBean = null;
    private boolean isDestory = false;
    private Api retrofit;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    private String id;

    @Override
    public int initLayout() {
        return R.layout.activity_orderdetail_paysuccess;
    }

    @Override
    public void init() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.tran)
                .init();
        retrofit = new RetrofitManager().createReq(Api.class);
        // The RecyclerView's own size does not depend on its content, and nested scrolling is
        // turned off so the list does not handle nested scroll events itself.
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(mLayoutManager);
        mAdapter = new RestaurantOrderDetailAdapter(datas, this);
        mRecyclerview.setAdapter(mAdapter);

        // Order id used by both the detail request and the refund request.
        id = getIntent().getStringExtra("id");
    }


    @Override
    public void initView() {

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

    public void getData() {
        // Without a network the request is skipped silently: no dialog, no message.
        if (!NetworkUtils.isNetWorkAvailable(this))
            return;
        showProgressDialog();
        retrofit.getOrderDetail(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MyOrderBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(MyOrderBean my) {
                dismissProgressDialog();
                if (my == null) {
                    showToast("获取数据失败");
                    return;
                }
                if (isDestory) return;
                if (TextUtils.equals(my.getCode(), "1")) {
                    // The screen is filled only when the code is "1" and a merchant order is
                    // present; any other reply leaves the fields empty without a message.
                    if (my.getMultiMerchantOrder() == null) return;
                    myOrderListBean = my.getMultiMerchantOrder();
                    initInfo();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isDestory) return;
                dismissProgressDialog();
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(PaySuccessOrderDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PaySuccessOrderDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }


    private void initInfo() {
        if (myOrderListBean != null) {
            tv_order_code.setText(myOrderListBean.getOut_trade_no());
            tv_date.setText(myOrderListBean.getPrepay_time());//预约时间
            tv_count.setText("共" + myOrderListBean.getAll_goods_num() + "件");
            tv_money_pay.setText("￥" + myOrderListBean.getFinal_total_fee());
            tv_pay_type.setText(myOrderListBean.getPay_way());//支付方式
            datas.clear();
            // Name, phone and address come from the first goods entry; with an empty or null list
            // these fields and the adapter are left untouched.
            if (myOrderListBean.getGoodsOrderList() != null && myOrderListBean.getGoodsOrderList().size() > 0) {
                tv_name.setText(myOrderListBean.getGoodsOrderList().get(0).getUser_name());
                tv_phone.setText(myOrderListBean.getGoodsOrderList().get(0).getUser_phone());
                tv_address.setText(myOrderListBean.getGoodsOrderList().get(0).getUser_address());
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
                // Copies the order code exactly as displayed, trimmed; the confirmation toast is
                // shown unconditionally.
                String order = tv_order_code.getText().toString().trim();
                CommonUtils.copy(order, PaySuccessOrderDetailActivity.this);
                Toast.makeText(PaySuccessOrderDetailActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_submit://退款

                submit();
                break;

        }

    }

    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(this, MyOrderActivity.class);
        intent.putExtra("tag", 2);
        startActivity(intent);
    }

    private void submit() {
        if (!NetworkUtils.isNetWorkAvailable(this))
            return;
        showProgressDialog();
        retrofit.getOrderBackMoney(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrderSubmitBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(OrderSubmitBean my) {
                dismissProgressDialog();
                if (my == null) {
                    showToast("获取数据失败");
                    return;
                }
                if (isDestory) return;
                // The server's message is shown whatever the outcome; only code "1" closes the
                // screen.
                showToast(my.getReturn_msg());
                if (TextUtils.equals(my.getCode(), "1")) {
                    // Closing here calls finish directly rather than onBackPressed, so
                    // MyOrderActivity is not opened after a successful refund.
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isDestory) return;
                dismissProgressDialog();
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(PaySuccessOrderDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PaySuccessOrderDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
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
        // The flag is raised after super.onDestroy(); both request callbacks check it before
        // touching views, although onNext dismisses the progress dialog before the check.
        isDestory = true;
    }
}
