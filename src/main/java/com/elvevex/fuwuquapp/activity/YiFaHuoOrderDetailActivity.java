/*
 * Shows one shipped order, identified by the "id" intent extra stored as payId. getData fetches
 * the order with that id, keeps it in the bean field, fills the buyer, price, payment and courier
 * text views through initInfo, and hands the goods list to GoodsOrderAdapter through the shared
 * datas list. Taps on the views close the screen, copy the order code, open the review screen for
 * payId, or open a web view to look up the tracking number. The static instance field points at
 * the live activity between init and onDestroy.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 描述：已发货订单详情
 */

public class YiFaHuoOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.ll_pingjia)
    private LinearLayout ll_pingjia;
    @ViewInject(R.id.tv_copy)
    private TextView tv_copy;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerview;
    @ViewInject(R.id.tv_submit_wuliu)
    private TextView tv_submit_wuliu;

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
    @ViewInject(R.id.tv_jifen)
    private TextView tv_jifen;
    @ViewInject(R.id.tv_order_code)
    private TextView tv_order_code;
    @ViewInject(R.id.tv_pay_type)
    private TextView tv_pay_type;
    @ViewInject(R.id.tv_pay_time)
    private TextView tv_pay_time;
    @ViewInject(R.id.et_kuaidi_name)
    private TextView et_kuaidi_name;
    @ViewInject(R.id.et_kuaidi_code)
    private TextView et_kuaidi_code;

    @ViewInject(R.id.et_note)
    private TextView et_note;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_submit_tuikuan)
    private TextView tv_submit_tuikuan;
    @ViewInject(R.id.tv_type_peisong)
    private TextView tv_type_peisong;

    private GoodsOrderAdapter mAdapter;
    private List<MyOrderGoodsBean> datas = new ArrayList<>();
    private String payId = "";
    private Api retrofit;
    /**
     * Filled only by a successful getData. initInfo reads this field, so it must be assigned
     * before initInfo runs.
     */
    private MyOrderListBean bean = null;
    private List<String> dataPop = new ArrayList<>();
    private boolean isDestory = false;
    /**
     * Set in init. onDestroy clears it only when it still points to this object, so destroying an
     * older copy does not null out a newer one.
     */
    public static YiFaHuoOrderDetailActivity instance;

    @Override
    public int initLayout() {
        return R.layout.activity_yifahuo;
    }

    @Override
    public void init() {
        ImmersionBar.with(this).statusBarDarkFont(false).fitsSystemWindows(false).statusBarColor(R.color.tran).init();
        instance = this;
        // The review entry is made visible unconditionally, whatever the order data holds.
        ll_pingjia.setVisibility(View.VISIBLE);
        retrofit = new RetrofitManager().createReq(Api.class);
        // If the extra is missing this is null, and it is passed unchanged to the detail request
        // and the review screen.
        payId = getIntent().getStringExtra("id");

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(manager);
        mAdapter = new GoodsOrderAdapter(this, datas);
        mRecyclerview.setAdapter(mAdapter);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initEvent() {
        img_back.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
        ll_pingjia.setOnClickListener(this);
        tv_submit_wuliu.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getData();
    }

    /**
     * Public, so it can be called again to reload the order. Each successful reload first empties
     * the goods list.
     */
    public void getData() {
        if (!NetworkUtils.isNetWorkAvailable(this))
            return;
        showProgressDialog();
        retrofit.getServiceMyOrderDetail(payId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MyOrderBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(MyOrderBean bean) {
                dismissProgressDialog();
                if (bean == null) {
                    Toast.makeText(YiFaHuoOrderDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isDestory)
                    return;
                // Only a response code of "1" updates the screen; any other code leaves the views
                // unchanged and shows no message.
                if (TextUtils.equals(bean.getCode(), "1")) {
                    // The list is cleared and pushed to the adapter before the order check, so a
                    // response without an order or without goods shows an empty list instead of
                    // stale items.
                    datas.clear();
                    mAdapter.setDatas(datas);
                    if (bean.getOrder() != null) {
                        // The callback parameter shadows the field, so the outer class name is
                        // needed to store the order into the activity's bean field.
                        YiFaHuoOrderDetailActivity.this.bean = bean.getOrder();
                        initInfo();
                        if (YiFaHuoOrderDetailActivity.this.bean.getGoodsList() != null && YiFaHuoOrderDetailActivity.this.bean.getGoodsList().size() > 0) {
                            datas.addAll(YiFaHuoOrderDetailActivity.this.bean.getGoodsList());
                            mAdapter.setDatas(datas);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Returns before dismissing the dialog when the activity is already destroyed.
                if (isDestory)
                    return;
                dismissProgressDialog();
                // Timeouts are told apart by the exception's toString text; every other failure
                // shows the generic error.
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(YiFaHuoOrderDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(YiFaHuoOrderDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Copies the order fields into the views as text. Amounts get a currency prefix and the two
     * discounts a leading minus, so a null value from a getter appears as literal "null" after the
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
        tv_jifen.setText("+" + bean.getIntegral_number());
        et_kuaidi_name.setText(bean.getExpress_company());
        et_kuaidi_code.setText(bean.getExpress_no());
        et_note.setText(bean.getOrder_remark());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_pingjia://进去评价
                Intent intent = new Intent(this, GoodsPingJiaActivity.class);
                intent.putExtra("id", payId);
                startActivity(intent);
                break;
            case R.id.tv_copy:
                // Copies whatever the order-code view shows, which initInfo sets from getPay_id;
                // before loading finishes it is the layout's own text.
                CommonUtils.copy(tv_order_code.getText().toString().trim(), this);
                Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_submit_wuliu:
                // The tracking number is taken from the courier-number view that initInfo filled,
                // and the page title extra is fixed.
                Intent i = new Intent(this, WebViewActivity22.class);
                i.putExtra("code", et_kuaidi_code.getText().toString().trim());
                i.putExtra("title", "快递查询");
                startActivity(i);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        if (instance == this) {
            instance = null;
        }
    }
}
