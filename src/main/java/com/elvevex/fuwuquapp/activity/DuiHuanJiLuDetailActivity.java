/*
 * Loads one order's detail from the server by the id passed in the launching intent and shows it.
 * The receiver, shipping, payment and points fields are filled from the response, and the goods
 * fill a vertical RecyclerView. init must run before initData, because getData uses the Api client
 * and payId that init sets up. The response arrives on the main thread, and each callback checks
 * isDestory before touching the screen, so a reply that comes after onDestroy is dropped.
 */
package com.elvevex.fuwuquapp.activity;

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
import com.elvevex.fuwuquapp.adapter.JiFenIemAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.MyOrderBean;
import com.elvevex.fuwuquapp.bean.MyOrderGoodsBean;
import com.elvevex.fuwuquapp.bean.MyOrderListBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class DuiHuanJiLuDetailActivity extends BaseActivity implements View.OnClickListener {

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

    @ViewInject(R.id.et_note)
    private TextView et_note;


    @ViewInject(R.id.tv_order_code)
    private TextView tv_order_code;

    @ViewInject(R.id.tv_pay_type)
    private TextView tv_pay_type;

    @ViewInject(R.id.tv_pay_time)
    private TextView tv_pay_time;

    @ViewInject(R.id.tv_money_youhui_sj)
    private TextView tv_money_youhui_sj;

    @ViewInject(R.id.tv_money_youhui_pt)
    private TextView tv_money_youhui_pt;

    @ViewInject(R.id.tv_jifen)
    private TextView tv_jifen;

    @ViewInject(R.id.tv_total_money)
    private TextView tv_total_money;

    @ViewInject(R.id.tv_pay_money)
    private TextView tv_pay_money;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.et_kuaidi_name)
    private TextView et_kuaidi_name;

    @ViewInject(R.id.et_kuaidi_code)
    private EditText et_kuaidi_code;


    /**
     * The same list instance is handed to the adapter in init and passed again through setDatas
     * after every change, so the adapter and this activity share one list.
     */
    private List<MyOrderGoodsBean> datas = new ArrayList<>();

    private JiFenIemAdapter mAdapter;

    /**
     * Stays empty until init reads the "id" extra; it becomes null if the intent carries no such
     * extra.
     */
    private String payId = "";

    /**
     * Holds the order part of the last successful response; initInfo reads every field from here,
     * so it must be assigned before initInfo runs.
     */
    private MyOrderListBean bean = null;




    @Override
    public void initView() {

    }


    private List<String> dataPop = new ArrayList<>();

    public void init() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.tran)
                .init();
        // Created here rather than in getData, so any path that calls getData before init would
        // hit a null client.
        retrofit = new RetrofitManager().createReq(Api.class);

         payId = getIntent().getStringExtra("id");

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(manager);
        mAdapter = new JiFenIemAdapter(this, datas);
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


    private Api retrofit;

    public void getData() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }

        showProgressDialog();
        // The request runs on the io scheduler and its callbacks are delivered on the Android main
        // thread, which lets onNext and onError update views directly.
        retrofit.getServiceMyOrderDetail(payId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MyOrderBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(MyOrderBean bean) {
                dismissProgressDialog();
                if (bean == null) {
                    Toast.makeText(DuiHuanJiLuDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (isDestory) {
                    return;
                }

                // Only a code of "1" refreshes the screen; any other code leaves the views and
                // list exactly as they were, with no message.
                if (TextUtils.equals(bean.getCode(), "1")) {

                    // The list is cleared and pushed to the adapter first, so an order whose goods
                    // list is null or empty shows no rows left over from an earlier load.
                    datas.clear();
                    mAdapter.setDatas(datas);

                    if (bean.getOrder() != null) {
                        // Qualified with the outer class because the onNext parameter, also named
                        // bean, shadows the field.
                        DuiHuanJiLuDetailActivity.this.bean = bean.getOrder();
                        initInfo();
                        if (DuiHuanJiLuDetailActivity.this.bean.getGoodsList() != null && DuiHuanJiLuDetailActivity.this.bean.getGoodsList().size() > 0) {
                            datas.addAll(DuiHuanJiLuDetailActivity.this.bean.getGoodsList());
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
                // Timeouts are recognised by the exception's text, so any throwable whose toString
                // contains that class name gets the timeout message; everything else gets the
                // generic error.
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(DuiHuanJiLuDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DuiHuanJiLuDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Copies the stored order into the views; the caller must have set the bean field first.
     */
    private void initInfo() {
        tv_name.setText(bean.getUser_name());
        tv_phone.setText(bean.getUser_phone());
        tv_address.setText(bean.getUser_address());

        // Appends the points unit to the spent amount, e.g. 100 shows as "100积分".
        tv_pay_money.setText(bean.getSpend_integral() + "积分");
        tv_order_code.setText(bean.getPay_id());
        tv_pay_type.setText(bean.getPay_way());
        tv_pay_time.setText(bean.getPay_time());

        // Prefixes a plus sign to the earned points, e.g. 20 shows as "+20".
        tv_jifen.setText("+" + bean.getIntegral_number());
        et_note.setText(bean.getOrder_remark());


        et_kuaidi_name.setText(bean.getExpress_company());
        et_kuaidi_code.setText(bean.getExpress_no());

        // The header shows whether the order has shipped, judged only by whether an express number
        // is present; a null or empty number counts as not yet shipped.
        if (TextUtils.isEmpty(bean.getExpress_no())) {
            tv_title.setText("商家待发货");
        } else {
            tv_title.setText("商家已发货");
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;

        }
    }

    @Override
    public int initLayout() {
        return R.layout.activity_duihuanjilu_detail;
    }


    /**
     * Set once the activity is destroyed; the network callbacks read it so that late replies do
     * not touch a dead screen.
     */
    private boolean isDestory = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy, so any callback that runs afterwards sees true and returns
        // early.
        isDestory = true;
    }


}
