/*
 * Shows one refunded or refund-related restaurant order on the service side, loaded by the
 * intent's "id" extra, and offers a refund button unless the order status already reads as
 * refunded. init creates the Api client and binds the goods adapter to the shared datas list.
 * initData calls getData, whose successful response fills the header through initInfo, including
 * the title and the button's visibility, and refills datas. A confirmed click runs tuiKuan, which
 * on code "1" closes this screen, posts an EventBus event and finishes the search screen.
 * isDestory and compositeDisposable stop responses from updating views after onDestroy.
 */
package com.elvevex.fuwuquapp.server.activitys;

import android.content.DialogInterface;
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
import com.elvevex.fuwuquapp.utils.DialogUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

public class Service_RestaurantYiTuiKuanDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.tv_title2)
    private TextView tv_title2;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerview;
    @ViewInject(R.id.tv_money_youhui_sj)
    private TextView tv_money_youhui_sj;
    @ViewInject(R.id.tv_money_youhui_pt)
    private TextView tv_money_youhui_pt;
    @ViewInject(R.id.tv_total_money)
    private TextView tv_total_money;
    @ViewInject(R.id.tv_pay_money)
    private TextView tv_pay_money;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_order_code)
    private TextView tv_order_code;
    @ViewInject(R.id.tv_pay_type)
    private TextView tv_pay_type;
    @ViewInject(R.id.tv_pay_time)
    private TextView tv_pay_time;
    @ViewInject(R.id.tv_type_peisong)
    private TextView tv_type_peisong;
    @ViewInject(R.id.ll_address)
    private LinearLayout ll_address;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_note)
    private TextView et_note;
    @ViewInject(R.id.tv_submit_tuikuan)
    private TextView tv_submit_tuikuan;

    /**
     * Built over datas in init and handed the list again through setDatas after each change.
     */
    private GoodsOrderAdapter mAdapter;
    /**
     * Goods rows for the RecyclerView, cleared and refilled in place so the adapter keeps the same
     * list.
     */
    private List<MyOrderGoodsBean> datas = new ArrayList<>();
    private Api retrofit;
    /**
     * Order id from the intent extra "id", used by both requests; it becomes null if the extra is
     * absent.
     */
    private String payId = "";
    /**
     * Order last loaded; null until a code "1" response with an order arrives, and initInfo
     * dereferences it without checking.
     */
    private MyOrderListBean bean = null;
    /**
     * Holds the detail request's subscription for cancelling in onDestroy.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public int initLayout() {
        return R.layout.activity_yituikuan_restaurant_service;
    }

    @Override
    public void initView() {
    }

    @Override
    public void init() {
        // The secondary title is hidden before the status bar is styled; initInfo later writes the
        // order status into tv_title.
        tv_title2.setVisibility(View.GONE);
        //修改状态栏颜色
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.tran)
                .init();
        // getData and tuiKuan both depend on this client and on payId, so init must have run
        // before either is called.
        retrofit = new RetrofitManager().createReq(Api.class);
        payId = getIntent().getStringExtra("id");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(manager);
        mAdapter = new GoodsOrderAdapter(this,datas);
        mRecyclerview.setAdapter(mAdapter);

    }

    @Override
    public void initEvent() {
        img_back.setOnClickListener(this);
        tv_submit_tuikuan.setOnClickListener(this);

    }

    @Override
    public void initData() {
        getData();
    }


    /**
     * Returns quietly without network, before the progress dialog; otherwise the request runs on
     * the io scheduler and its callbacks run on the main thread.
     */
    public void getData() {
        if(!NetworkUtils.isNetWorkAvailable(this)){
            return;
        }
        showProgressDialog();
        retrofit.getServiceMyOrderDetail(payId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyOrderBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull MyOrderBean bean) {
                        dismissProgressDialog();
                        // A null response only hides the dialog and shows a failure toast.
                        if(bean == null){
                            Toast.makeText(Service_RestaurantYiTuiKuanDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }else {
                            if(isDestory){
                                return;
                            }

                            // Only code "1" updates the screen; any other code leaves it unchanged
                            // and silent.
                            if(TextUtils.equals(bean.getCode(),"1")){
                                // Clearing and notifying first stops duplicate rows on reload and
                                // empties the list even when the order is null.
                                datas.clear();
                                mAdapter.setDatas(datas);
                                if(bean.getOrder() != null){
                                    // Qualified because the parameter named bean shadows the
                                    // activity field.
                                    Service_RestaurantYiTuiKuanDetailActivity.this.bean = bean.getOrder();
                                    initInfo();
                                    // A null or empty goods list leaves the list empty while the
                                    // header still shows.
                                    if(Service_RestaurantYiTuiKuanDetailActivity.this.bean.getGoodsList() != null && Service_RestaurantYiTuiKuanDetailActivity.this.bean.getGoodsList().size() > 0){
                                        datas.addAll(Service_RestaurantYiTuiKuanDetailActivity.this.bean.getGoodsList());
                                        mAdapter.setDatas(datas);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The flag is checked before dismissing the dialog, so nothing is touched
                        // after destruction.
                        if(isDestory){
                            return;
                        }
                        dismissProgressDialog();
                        // Matching on the text of toString catches a SocketTimeoutException by its
                        // class name for the timeout message; all other errors get the generic
                        // message.
                        if (e.toString().contains("SocketTimeoutException") ){
                            Toast.makeText(Service_RestaurantYiTuiKuanDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(Service_RestaurantYiTuiKuanDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Values are shown as returned, with no arithmetic; with total 50, shop coupon 5 and platform
     * coupon 3 the views read "￥50", "-￥5" and "-￥3". The paid amount here comes from getCash_fee,
     * and the order status also becomes the title.
     */
    private void initInfo(){
        tv_title.setText(bean.getOrder_status());
        tv_name.setText(bean.getUser_name());
        tv_phone.setText(bean.getUser_phone());
        tv_address.setText(bean.getUser_address());
        tv_total_money.setText("￥"+bean.getTotal_fee());
        tv_money_youhui_sj.setText("-￥"+bean.getCoupon_fee());
        tv_money_youhui_pt.setText("-￥"+bean.getPlatform_coupon_fee());
        tv_pay_money.setText("￥"+bean.getCash_fee());
        tv_order_code.setText(bean.getPay_id());
        tv_pay_type.setText(bean.getPay_way());
        tv_pay_time.setText(bean.getPay_time());
        et_note.setText(bean.getOrder_remark());
        // Only an exact match on the refunded status string hides the refund button; any other
        // status, including null, shows it, so a repeat load can show it again.
        if(TextUtils.equals(bean.getOrder_status(),"已退款")){
            tv_submit_tuikuan.setVisibility(View.GONE);
        }else {
            tv_submit_tuikuan.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_submit_tuikuan:
                // Both buttons dismiss the dialog; only the positive one calls tuiKuan.
                DialogUtils.showDialog(this, "", "确定去退款?", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                tuiKuan();
                            }
                        }, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
        }

    }

    /**
     * Sends the refund request for payId with the same network check, dialog and threading as
     * getData.
     */
    private void tuiKuan(){
        if(!NetworkUtils.isNetWorkAvailable(this)){
            return;
        }
        showProgressDialog();
        retrofit.getServiceMyOrderTuiKuan(payId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyOrderBean>() {
                    // Not added to compositeDisposable, so the isDestory checks alone guard this
                    // request's callbacks after onDestroy.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull MyOrderBean bean) {
                        dismissProgressDialog();
                        if(bean == null){
                            Toast.makeText(Service_RestaurantYiTuiKuanDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }else {
                            if(isDestory){
                                return;
                            }
                            // The server's return_msg is shown whatever the code.
                            Toast.makeText(Service_RestaurantYiTuiKuanDetailActivity.this, bean.getReturn_msg(), Toast.LENGTH_SHORT).show();
                            if(TextUtils.equals(bean.getCode(),"1")){
                                // On success this screen and the search screen close. The empty
                                // String goes to any EventBus subscriber registered for String
                                // events.
                                finish();
                                EventBus.getDefault().post("");
                                if(Service_OrderSearchActivity.instance != null){
                                    Service_OrderSearchActivity.instance.finish();
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if(isDestory){
                            return;
                        }
                        dismissProgressDialog();
                        if (e.toString().contains("SocketTimeoutException") ){
                            Toast.makeText(Service_RestaurantYiTuiKuanDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(Service_RestaurantYiTuiKuanDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Written in onDestroy and read only in main-thread callbacks, so both happen on one thread.
     */
    private boolean isDestory = false;
    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        // The flag is set before cancelling, so callbacks already queued on the main thread still
        // see it.
        compositeDisposable.dispose();
    }
}
