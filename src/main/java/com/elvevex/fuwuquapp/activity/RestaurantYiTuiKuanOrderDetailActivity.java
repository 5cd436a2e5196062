/*
 * Shows the details of one order. init reads the order id from the launching intent's "id" extra,
 * builds the Api client and binds a vertical list to the shared datas list. getData uses both the
 * client and the adapter, so init must run before initData calls it. A response whose code is "1"
 * is stored in the bean field, written into the text views by initInfo, and its goods refill
 * datas. The isDestory flag, set in onDestroy, keeps late network callbacks from touching the
 * views.
 */
package com.elvevex.fuwuquapp.activity;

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
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class RestaurantYiTuiKuanOrderDetailActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.ll_address)
    private LinearLayout ll_address;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerview;
    //商品列表
    private GoodsOrderAdapter mAdapter;
    private Api retrofit;
    /**
     * The adapter receives this same list instance, and every response clears and refills it in
     * place instead of replacing it.
     */
    private List<MyOrderGoodsBean> datas = new ArrayList<>();
    /**
     * Stays empty until init runs. If the intent has no "id" extra, getStringExtra returns null,
     * and null is what the request sends.
     */
    private String payId = "";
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
    @ViewInject(R.id.et_note)
    private TextView et_note;
    /**
     * Holds the last order the server returned. It is set only on a successful response with a
     * non-null order, and initInfo reads from it, so initInfo must run after it is assigned.
     */
    private MyOrderListBean bean = null;
    private boolean isDestory = false;
    @Override
    public int initLayout() {
        return R.layout.activity_yituikuan_restaurant;
    }
    @Override
    public void initView() {
    }

    @Override
    public void init() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.tran)
                .init();
        // Nothing in this class makes the address row visible again.
        ll_address.setVisibility(View.GONE);
        retrofit = new RetrofitManager().createReq(Api.class);
        payId = getIntent().getStringExtra("id");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerview.setLayoutManager(manager);
        //订单商品列表
        mAdapter = new GoodsOrderAdapter(this,datas);
        mRecyclerview.setAdapter(mAdapter);
    }

    @Override
    public void initEvent() {
        img_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getData();
    }

    /**
     * When the network check fails, the method returns before any dialog or request, and the
     * screen stays empty. Otherwise the request runs on the io scheduler and its callbacks run on
     * the main thread, so the callbacks can update views directly.
     */
    public void getData() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        retrofit.getServiceMyOrderDetail(payId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MyOrderBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(MyOrderBean bean) {
                // The dialog closes before the null and destroyed checks, so every onNext path
                // closes it.
                dismissProgressDialog();
                if (bean == null) {
                    Toast.makeText(RestaurantYiTuiKuanOrderDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isDestory) {
                    return;
                }
                // Only the code "1" counts as success. Any other code leaves the list and fields
                // as they were and shows no message.
                if (TextUtils.equals(bean.getCode(), "1")) {
                    // Clearing the list and pushing it to the adapter first means a response with
                    // no goods still empties the list shown before.
                    datas.clear();
                    mAdapter.setDatas(datas);
                    if (bean.getOrder() != null) {
                        //MyOrderListBean
                        RestaurantYiTuiKuanOrderDetailActivity.this.bean = bean.getOrder();
                        initInfo();
                        if (RestaurantYiTuiKuanOrderDetailActivity.this.bean.getGoodsList() != null && RestaurantYiTuiKuanOrderDetailActivity.this.bean.getGoodsList().size() > 0) {
                            datas.addAll(RestaurantYiTuiKuanOrderDetailActivity.this.bean.getGoodsList());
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
                // A timeout is recognised by the exception's class name in its toString text. For
                // example, "java.net.SocketTimeoutException: timeout" shows the timeout message,
                // and any other error shows the general one.
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(RestaurantYiTuiKuanOrderDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RestaurantYiTuiKuanOrderDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
    /**
     * The title bar shows the order status text. Amounts get the yuan sign in front, and the two
     * discounts also get a leading minus, so a coupon fee of 5 reads "-￥5".
     */
    private void initInfo(){
        tv_title.setText(bean.getOrder_status());
        tv_name.setText(bean.getUser_name());
        tv_phone.setText(bean.getUser_phone());
        tv_address.setText(bean.getUser_address());
        //total_fee
        tv_total_money.setText("￥"+bean.getTotal_fee());
        tv_money_youhui_sj.setText("-￥"+bean.getCoupon_fee());
        tv_money_youhui_pt.setText("-￥"+bean.getPlatform_coupon_fee());
        tv_pay_money.setText("￥"+bean.getCash_fee());
        tv_order_code.setText(bean.getPay_id());
        tv_pay_type.setText(bean.getPay_way());
        tv_pay_time.setText(bean.getPay_time());
        et_note.setText(bean.getOrder_remark());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Response callbacks that arrive after this point check the flag and return early.
        isDestory = true;
    }
}
