/*
 * Shows a shipped order's detail for the id given in the intent extra "id", with a list of goods
 * and a row that opens the review screen. init publishes the activity through the static instance
 * field, makes the review row visible, reads the id and sets up the list. getData must run after
 * init and calls getServiceMyOrderDetail. On code "1" it clears the list, stores the order in
 * bean, calls initInfo to fill in the fee, payment, points and remark fields, and then appends the
 * goods. onDestroy clears instance only while it still refers to this activity.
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

//已发货订单详情
public class RestaurantYiFaHuoOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Public static reference to the open screen, set in init and cleared in onDestroy, so it is
     * null when no such screen is alive.
     */
    public static RestaurantYiFaHuoOrderDetailActivity instance;

    @ViewInject(R.id.img_back)
    private ImageView img_back;

    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerview;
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
    @ViewInject(R.id.tv_pay_time)
    private TextView tv_pay_time;
    @ViewInject(R.id.tv_pay_type)
    private TextView tv_pay_type;
    @ViewInject(R.id.tv_jifen)
    private TextView tv_jifen;
    @ViewInject(R.id.tv_copy)
    private TextView tv_copy;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.ll_pingjia)
    private LinearLayout ll_pingjia;
    private GoodsOrderAdapter mAdapter;
    @ViewInject(R.id.et_note)
    private TextView et_note;
    private Api retrofit;
    private List<MyOrderGoodsBean> datas = new ArrayList<>();
    /**
     * Starts empty, then is overwritten by the intent extra in init, which can be null if the
     * caller did not set "id".
     */
    private String payId = "";
    /**
     * Order from the last successful response; initInfo reads it without a null check, so it must
     * be assigned before initInfo runs.
     */
    private MyOrderListBean bean = null;
    /**
     * Set in onDestroy so that late request callbacks return without touching views.
     */
    private boolean isDestory = false;

    @Override
    public void init() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.tran)
                .init();
        instance = this;
        // The review row is always shown on this screen, whatever the order data contains.
        ll_pingjia.setVisibility(View.VISIBLE);

        retrofit = new RetrofitManager().createReq(Api.class);

        payId = getIntent().getStringExtra("id");

        LinearLayoutManager manager = new LinearLayoutManager(RestaurantYiFaHuoOrderDetailActivity.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(manager);
        // The adapter shares the datas list, which getData clears and refills.
        mAdapter = new GoodsOrderAdapter(RestaurantYiFaHuoOrderDetailActivity.this, datas);
        mRecyclerview.setAdapter(mAdapter);

    }

    @Override
    public void initEvent() {
        img_back.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
        ll_pingjia.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getData();
    }

    //获取数据
    public void getData() {
        // Without a network the load is skipped silently, and the screen keeps its empty fields.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        // The request runs on the io scheduler and its results are delivered on the main thread.
        retrofit.getServiceMyOrderDetail(
                payId
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyOrderBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MyOrderBean bean) {
                        dismissProgressDialog();
                        if (bean == null) {
                            // A null body shows a failure toast, even if the screen has already
                            // been destroyed, because this check comes before the isDestory check.
                            Toast.makeText(RestaurantYiFaHuoOrderDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        if (TextUtils.equals(bean.getCode(), "1")) {
                            // The list is emptied and pushed to the adapter first, so old rows
                            // disappear even when the new response has no order or no goods.
                            datas.clear();
                            mAdapter.setDatas(datas);
                            if (bean.getOrder() != null) {
                                // The field is qualified with the class name because the callback
                                // parameter is also called bean. After this assignment, initInfo
                                // fills the text views from it, for example showing the coupon fee
                                // as "-￥" followed by the value.
                                RestaurantYiFaHuoOrderDetailActivity.this.bean = bean.getOrder();
                                //展示基础信息
                                initInfo();

                                // Goods are appended only when the order's goods list is non-null
                                // and non-empty; otherwise the list stays empty.
                                if (RestaurantYiFaHuoOrderDetailActivity.this.bean.getGoodsList() != null && RestaurantYiFaHuoOrderDetailActivity.this.bean.getGoodsList().size() > 0) {
                                    datas.addAll(RestaurantYiFaHuoOrderDetailActivity.this.bean.getGoodsList());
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
                        // A timeout is detected from the exception text containing
                        // SocketTimeoutException; any other failure shows the generic error
                        // string.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(RestaurantYiFaHuoOrderDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RestaurantYiFaHuoOrderDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //展示基础信息
    private void initInfo() {
        //订单总额
        tv_total_money.setText("￥" + bean.getTotal_fee());
        //店铺优惠
        tv_money_youhui_sj.setText("-￥" + bean.getCoupon_fee());
        //平台优惠
        tv_money_youhui_pt.setText("-￥" + bean.getPlatform_coupon_fee());
        //实付金额（需付款）
        tv_pay_money.setText("￥" + bean.getFinal_total_fee());
        //订单编号
        tv_order_code.setText(bean.getPay_id());
        //支付方式
        tv_pay_type.setText(bean.getPay_way());
        //支付时间
        tv_pay_time.setText(bean.getPay_time());
        //积分
        tv_jifen.setText("+" + bean.getIntegral_number());
        //备注
        et_note.setText(bean.getOrder_remark());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Back simply finishes this screen and does not open another one.
                finish();
                break;
            case R.id.tv_copy:
                // Copies the trimmed order number text, which initInfo takes from the order's
                // pay_id.
                CommonUtils.copy(tv_order_code.getText().toString().trim(), RestaurantYiFaHuoOrderDetailActivity.this);
                Toast.makeText(RestaurantYiFaHuoOrderDetailActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_pingjia:
                // Opens GoodsPingJiaActivity with the same id this screen was loaded with, passed
                // as "id".
                Intent intent = new Intent(RestaurantYiFaHuoOrderDetailActivity.this, GoodsPingJiaActivity.class);
                intent.putExtra("id", payId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        // Cleared only if it still points here, so a newer instance that has already replaced it
        // is not wiped out.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public int initLayout() {
        // Layout whose ids the @ViewInject fields above are bound to.
        return R.layout.activity_yifahuo_restaurant;
    }
}
