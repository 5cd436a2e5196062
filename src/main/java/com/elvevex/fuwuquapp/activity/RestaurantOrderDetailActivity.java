/*
 * Shows one service order, taken from the launching Intent's "id" extra, and lets the user ask for
 * a refund. getData fetches the order, and when the code is "1" and a multi-merchant order is
 * present, initInfo fills the views. initInfo also keeps the phone and merchant id for the click
 * handlers, draws a QR code of the pickup code on a worker thread, and loads the goods into
 * GoodsOrderAdapter through the shared datas list. onClick sends a refund confirmation to tuiKuan,
 * which on code "1" closes the screen and broadcasts "refreorder".
 */
package com.elvevex.fuwuquapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.king.zxing.util.CodeUtils;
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

import org.xutils.view.annotation.ViewInject;

public class RestaurantOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.recycler_view)
    private RecyclerView mRecyclerview;
    private GoodsOrderAdapter mAdapter;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_bianlidian)
    private TextView tv_bianlidian;
    @ViewInject(R.id.tv_name_bianlidian)
    private TextView tv_name_bianlidian;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.tv_money_youhui_sj)
    private TextView tv_money_youhui_sj;
    @ViewInject(R.id.tv_money_youhui_pt)
    private TextView tv_money_youhui_pt;
    @ViewInject(R.id.tv_total_money)
    private TextView tv_total_money;
    @ViewInject(R.id.tv_order_code)
    private TextView tv_order_code;
    @ViewInject(R.id.tv_copy)
    private TextView tv_copy;
    @ViewInject(R.id.tv_pay_type)
    private TextView tv_pay_type;
    @ViewInject(R.id.tv_code_quhuo)
    private TextView tv_code_quhuo;
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.ll_phone)
    private LinearLayout ll_phone;
    @ViewInject(R.id.ll_restaurant)
    private LinearLayout ll_restaurant;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    private Api retrofit;
    /**
     * Read from the Intent in init and sent by both the detail and the refund request; it is null
     * if the extra is absent.
     */
    private String id;
    /**
     * Contact number, empty until initInfo runs; the phone row does nothing while it is empty.
     */
    private String phone = "";
    /**
     * Merchant id, empty until the detail loads; the restaurant row still opens the detail screen
     * with whatever value is held.
     */
    private String restaurantId = "";
    /**
     * The loaded order; the QR worker thread reads its pickup code from here.
     */
    private MyOrderListBean myOrderListBean = null;
    /**
     * Shared with mAdapter; initInfo refills it in place.
     */
    private List<MyOrderGoodsBean> datas = new ArrayList<>();
    @ViewInject(R.id.img_erweima)
    private ImageView img_erweima;
    @ViewInject(R.id.tv_submit_tuikuan)
    private TextView tv_submit_tuikuan;
    /**
     * Set in onDestroy so that late responses skip their UI work.
     */
    private boolean isDestory = false;

    @Override
    public int initLayout() {
        return R.layout.activity_orderdetail_restaurant;
    }

    @Override
    public void initView() {
    }

    @Override
    public void init() {
        // Light status bar icons on a transparent bar, with fitsSystemWindows off so the content
        // is not inset below the bar.
        ImmersionBar.with(RestaurantOrderDetailActivity.this)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.tran).init();
        retrofit = new RetrofitManager().createReq(Api.class);
        mRecyclerview.setHasFixedSize(true);
        // The RecyclerView takes no part in nested scrolling; fixed size is declared above.
        mRecyclerview.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        mAdapter = new GoodsOrderAdapter(this, datas);
        mRecyclerview.setAdapter(mAdapter);
        // Read here, before initData runs getData, which sends it.
        id = getIntent().getStringExtra("id");

    }


    @Override
    public void initEvent() {
        img_back.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_restaurant.setOnClickListener(this);
        tv_submit_tuikuan.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getData();
    }

    public void getData() {
        if (!NetworkUtils.isNetWorkAvailable(this))
            return;
        showProgressDialog();
        retrofit.getServiceMyOrderDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyOrderBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(MyOrderBean myOrderBean) {
                        dismissProgressDialog();
                        // The null check comes before the isDestory check, so this toast can
                        // appear after the screen is gone.
                        if (myOrderBean == null) {
                            showToast("获取数据失败");
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        // Any code other than "1", or a missing order, leaves the views unchanged
                        // and shows no message.
                        if (TextUtils.equals(myOrderBean.getCode(), "1")) {
                            if (myOrderBean.getMultiMerchantOrder() != null) {
                                myOrderListBean = myOrderBean.getMultiMerchantOrder();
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
                        if (e.toString().contains("SocketTimeoutException"))
                            Toast.makeText(RestaurantOrderDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(RestaurantOrderDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    private void initInfo() {
        if (myOrderListBean != null) {
            // Kept in fields because the phone and restaurant clicks happen after this method
            // returns.
            phone = myOrderListBean.getContact_tel();
            restaurantId = myOrderListBean.getMerchant_id();
            tv_address.setText(myOrderListBean.getMerchantAddress());
            tv_bianlidian.setText(myOrderListBean.getMerchant_name());
            tv_name_bianlidian.setText(myOrderListBean.getMerchant_name());
            // Amounts are shown as the server returned them, with only a yuan sign in front.
            tv_money.setText("￥" + myOrderListBean.getTotal_fee());
            tv_money_youhui_sj.setText("￥" + myOrderListBean.getCoupon_fee());
            tv_money_youhui_pt.setText("￥" + myOrderListBean.getPlatform_coupon_fee());
            tv_total_money.setText("￥" + myOrderListBean.getFinal_total_fee());
            tv_order_code.setText(myOrderListBean.getOut_trade_no());
            tv_date.setText(myOrderListBean.getPrepay_time());
            tv_pay_type.setText(myOrderListBean.getPay_way());
            tv_code_quhuo.setText(myOrderListBean.getPickup_code());
            // The QR code is 600 pixels and is built off the main thread; the bitmap is posted
            // back with runOnUiThread because views may only be touched on the UI thread. With no
            // pickup code the image is left unchanged.
            if (!TextUtils.isEmpty(myOrderListBean.getPickup_code())) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap = CodeUtils.createQRCode(myOrderListBean.getPickup_code(), 600);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                img_erweima.setImageBitmap(bitmap);
                            }
                        });
                    }
                }).start();
            }
            // Clearing first keeps a repeated load from showing duplicate goods rows.
            datas.clear();
            if (myOrderListBean.getGoodsList() != null && myOrderListBean.getGoodsList().size() > 0) {
                datas.addAll(myOrderListBean.getGoodsList());
                mAdapter.setDatas(datas);
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_phone:
                if (TextUtils.isEmpty(phone))
                    return;
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(intent);
                break;
            case R.id.ll_restaurant:
                // The merchant id goes under the extra key "id".
                Intent intent1 = new Intent(RestaurantOrderDetailActivity.this, RestaurantDetailActivity.class);
                intent1.putExtra("id", restaurantId);
                startActivity(intent1);
                break;
            case R.id.tv_copy:
                // Copies the text of the view, so before the detail loads it copies whatever that
                // view already shows.
                CommonUtils.copy(tv_order_code.getText().toString().trim(), this);
                Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_submit_tuikuan:
                // Only the positive button starts the refund; the negative one just closes the
                // dialog.
                DialogUtils.showDialog(RestaurantOrderDetailActivity.this, "", "确定去退款?", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                tuiKuan();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                break;

        }
    }

    /**
     * Refund request for the same order id. The server's return_msg is shown for any non-null
     * response. Only code "1" closes the screen and broadcasts the "refreorder" action for any
     * receiver registered for it.
     */
    private void tuiKuan() {
        if (!NetworkUtils.isNetWorkAvailable(this))
            return;
        showProgressDialog();
        retrofit.getServiceMyOrderTuiKuan(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyOrderBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(MyOrderBean applyBean) {
                        dismissProgressDialog();
                        if (applyBean == null) {
                            Toast.makeText(RestaurantOrderDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        Toast.makeText(RestaurantOrderDetailActivity.this, applyBean.getReturn_msg(), Toast.LENGTH_SHORT).show();
                        if (TextUtils.equals(applyBean.getCode(), "1")) {
                            // finish does not end this method, so the broadcast below is still
                            // sent.
                            finish();
                            Intent intent = new Intent();
                            intent.setAction("refreorder");
                            sendBroadcast(intent); //发送广播
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        // A timeout is told apart only by finding the exception class name in its
                        // text.
                        if (e.toString().contains("SocketTimeoutException"))
                            Toast.makeText(RestaurantOrderDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(RestaurantOrderDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // From here on, both requests' callbacks return early.
        isDestory = true;
    }

}
