/*
 * Shows one order's detail, fetched by the id from the launching Intent, and lets the user either
 * send a carrier name plus tracking code (faHuo) or request a refund (tuiKuan) for that order.
 * init reads the id and builds the Api client and the goods adapter that getData, faHuo and
 * tuiKuan all depend on. getData fills the header views through initInfo and fills the goods list
 * through the shared datas list. The tracking code can be typed, or can arrive through getResult
 * while the activity is registered on the default EventBus, from onStart until onDestroy. A
 * successful faHuo or tuiKuan finishes this screen, posts an empty String event and closes a live
 * Service_OrderSearchActivity.
 */
package com.elvevex.fuwuquapp.server.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

public class Service_DaiFaHuoDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerview;
    @ViewInject(R.id.tv_submit_fahuo)
    private TextView tv_submit_fahuo;
    @ViewInject(R.id.tv_submit_tuikuan)
    private TextView tv_submit_tuikuan;
    @ViewInject(R.id.tv_xiaopiao)
    private TextView tv_xiaopiao;
    @ViewInject(R.id.et_kuaidi_name)
    private TextView et_kuaidi_name;
    @ViewInject(R.id.et_kuaidi_code)
    private EditText et_kuaidi_code;
    @ViewInject(R.id.iv_saoyisao)
    private ImageView iv_saoyisao;
    /**
     * This one list instance is handed to GoodsOrderAdapter in init. getData clears and refills
     * this same list rather than replacing it, then passes it back through setDatas.
     */
    private List<MyOrderGoodsBean> datas = new ArrayList<>();
    private GoodsOrderAdapter mAdapter;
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
    @ViewInject(R.id.et_note)
    private TextView et_note;
    @ViewInject(R.id.ll_address)
    private LinearLayout ll_address;
    /**
     * Order id taken from the "id" Intent extra and sent with every request here. faHuo also
     * forwards it to Service_YiFaHuoDetailActivity. If the extra is missing, getStringExtra
     * returns null and replaces the empty default.
     */
    private String payId = "";
    private Api retrofit;
    /**
     * The order currently shown. It stays null until a getData reply with code "1" carries an
     * order. initInfo reads it without a null check, so initInfo may only run after this is
     * assigned.
     */
    private MyOrderListBean bean = null;
    /**
     * Holds only the detail request's subscription. onDestroy disposes it, and RxJava disposes at
     * once anything added to an already disposed CompositeDisposable.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Carrier choices for the popup. They are cleared and rebuilt on every et_kuaidi_name click,
     * so repeated clicks never pile up duplicate entries.
     */
    private List<String> dataPop = new ArrayList<>();
    /**
     * Set in onDestroy. Every reply callback checks it before touching views or starting screens.
     */
    private boolean isDestory=false;
    /**
     * Customer phone copied by initInfo. While it is empty, before an order loads or when the
     * order has none, a click on ll_address does nothing.
     */
    private String phone="";
    @Override
    public void init() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.tran)
                .init();
        // Must run before getData, faHuo or tuiKuan, because all three call through retrofit.
        retrofit = new RetrofitManager().createReq(Api.class);
        payId=getIntent().getStringExtra("id");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(manager);
        mAdapter = new GoodsOrderAdapter(this, datas);
        mRecyclerview.setAdapter(mAdapter);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again each time the activity comes back to the foreground. EventBus throws
        // if an already registered subscriber registers again, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    /**
     * Every String posted on the default bus lands here, including the empty string this class
     * posts after shipping or refunding. A scanned waybill fills the tracking number that faHuo
     * submits.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getResult(String id) {
        et_kuaidi_code.setText(id);
    }


    @Override
    public void initView() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_daifahuo;
    }


    @Override
    public void initEvent() {
        img_back.setOnClickListener(this);
        tv_submit_tuikuan.setOnClickListener(this);
        tv_submit_fahuo.setOnClickListener(this);
        et_kuaidi_name.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        iv_saoyisao.setOnClickListener(this);
    }

    @Override
    public void initData() {
       getData();
    }
    public void getData() {
        // Without a network it returns silently: no progress dialog, no request, and the views
        // keep what they showed.
        if(!NetworkUtils.isNetWorkAvailable(this)){
            return;
        }
        showProgressDialog();
        retrofit.getServiceMyOrderDetail(payId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyOrderBean>() {
                    // The detail request is disposed in onDestroy. The isDestory checks below
                    // also keep late replies off the views.
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }
                    @Override
                    public void onNext(MyOrderBean bean) {
                        dismissProgressDialog();
                        if (bean == null) {
                            Toast.makeText(Service_DaiFaHuoDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        // Only code "1" counts as success. Any other code leaves the list and
                        // header exactly as they were.
                        if (TextUtils.equals(bean.getCode(), "1")) {
                            // Clearing first means a reload never appends to old goods. If the
                            // order is missing or has no goods, the list ends up empty.
                            datas.clear();
                            mAdapter.setDatas(datas);
                            if (bean.getOrder()!=null){
                                // The outer reply and the order share the name bean, so the field
                                // has to be written through the activity's this.
                                Service_DaiFaHuoDetailActivity.this.bean = bean.getOrder();
                                initInfo();
                                if (bean.getOrder().getGoodsList()!=null && bean.getOrder().getGoodsList().size()>0) {
                                    datas.addAll(bean.getOrder().getGoodsList());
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
                        // A timeout is recognised from the exception's text. Any error whose
                        // toString mentions SocketTimeoutException gets R.string.timeout; every
                        // other error gets R.string.errormsg.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(Service_DaiFaHuoDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(Service_DaiFaHuoDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Copies fields of bean into the header views. Amounts get a ￥ prefix and discounts a -￥
     * prefix, and integral_number gets a +. For example, a total fee of 100 with a coupon fee of 5
     * shows as ￥100 and -￥5.
     */
    private void initInfo(){
        phone=bean.getUser_phone();
        tv_name.setText(bean.getUser_name());
        tv_phone.setText(bean.getUser_phone());
        tv_address.setText(bean.getUser_address());
        tv_total_money.setText("￥"+bean.getTotal_fee()+"");
        tv_money_youhui_sj.setText("-￥"+bean.getCoupon_fee()+"");
        tv_money_youhui_pt.setText("-￥"+bean.getPlatform_coupon_fee()+"");
        tv_pay_money.setText("￥"+bean.getFinal_total_fee()+"");
        tv_order_code.setText(bean.getPay_id());
        tv_pay_type.setText(bean.getPay_way());
        tv_pay_time.setText(bean.getPay_time());
        tv_jifen.setText("+"+bean.getIntegral_number());
        et_note.setText(bean.getOrder_remark());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_address:
                if (TextUtils.isEmpty(phone)){
                    return;
                }
                // ACTION_DIAL only opens the dialer with the number filled in. It places no call,
                // so no call permission is involved.
                Intent intent2 = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + phone));
                startActivity(intent2);
                break;
            case R.id.et_kuaidi_name:
                dataPop.clear();
                dataPop.add("顺丰快递");
                dataPop.add("圆通快递");
                dataPop.add("申通快递");
                dataPop.add("中通快递");
                dataPop.add("韵达快递");
                dataPop.add("其他");
                // The chosen entry goes straight into et_kuaidi_name, which faHuo later reads as
                // the carrier name.
                PopuWindowUtils.showPopuNew(this, "请选择", dataPop, new PopListCallBack() {
                    @Override
                    public void callBack(String content) {
                        et_kuaidi_name.setText(content);
                        PopuWindowUtils.dismissPop();
                    }
                });
                break;
            case R.id.iv_saoyisao:
                Intent intent = new Intent(this, SaoActivity.class);
                intent.putExtra("tag", 3);
                startActivity(intent);
                break;
            case R.id.tv_submit_fahuo:
                // faHuo runs only from the positive button, and its own input checks still apply
                // after this confirmation.
                DialogUtils.showDialog(this,"","确定去发货?", "确定", "取消", new DialogInterface.OnClickListener() {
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
            case R.id.tv_submit_tuikuan:
                // tuiKuan runs only from the positive button; cancelling just closes the dialog.
                DialogUtils.showDialog(this,"","确定去退款?", "确定", "取消", new DialogInterface.OnClickListener() {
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

        }

    }

    /**
     * Checks the network, the carrier name and the tracking code before any request. If either
     * text is empty after trimming, a toast is shown and the method returns before the progress
     * dialog opens.
     */
    private void faHuo() {
        if(!NetworkUtils.isNetWorkAvailable(this)){
            return;
        }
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
        // Sends payId, the trimmed carrier name and the trimmed tracking code, in that order.
        retrofit.getServiceMyOrderFaHuo(payId,name,code)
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
                            Toast.makeText(Service_DaiFaHuoDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        // The server's return_msg is shown for both success and failure codes.
                        Toast.makeText(Service_DaiFaHuoDetailActivity.this, bean.getReturn_msg(), Toast.LENGTH_SHORT).show();
                        if (TextUtils.equals(bean.getCode(), "1")) {
                            // On code "1", the detail screen for the same payId opens in
                            // Service_YiFaHuoDetailActivity, and then this screen finishes.
                            Intent intent=new Intent();
                            intent.setClass(Service_DaiFaHuoDetailActivity.this, Service_YiFaHuoDetailActivity.class);
                            intent.putExtra("id",payId);
                            startActivity(intent);
                            finish();
                            // The event goes to every String subscriber on the default bus. This
                            // activity stays registered until onDestroy, so its own getResult
                            // receives it too.
                            EventBus.getDefault().post("");
                            // instance is non-null only between that screen's init and its
                            // onDestroy, so the search screen is closed only if one is alive.
                            if (Service_OrderSearchActivity.instance!=null){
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
                            Toast.makeText(Service_DaiFaHuoDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(Service_DaiFaHuoDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Sends only payId and takes no user input. On code "1" it finishes, posts the empty event and
     * closes the search screen, but opens no other screen.
     */
    private void tuiKuan() {
        if(!NetworkUtils.isNetWorkAvailable(this)){
            return;
        }

        showProgressDialog();
        retrofit.getServiceMyOrderTuiKuan(payId)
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
                            Toast.makeText(Service_DaiFaHuoDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        // As in faHuo, return_msg is shown whatever the code is, and only code "1"
                        // closes the screens.
                        Toast.makeText(Service_DaiFaHuoDetailActivity.this, bean.getReturn_msg(), Toast.LENGTH_SHORT).show();
                        if (TextUtils.equals(bean.getCode(), "1")) {
                            finish();
                            EventBus.getDefault().post("");
                            if (Service_OrderSearchActivity.instance!=null){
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
                            Toast.makeText(Service_DaiFaHuoDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(Service_DaiFaHuoDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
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
        // Reply callbacks are delivered on the main thread, so any already queued after this point
        // see the flag set.
        isDestory=true;
        // Stops delivery for the detail request only, because it is the only subscription added
        // here.
        compositeDisposable.dispose();
        // Balances the registration made in onStart.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
