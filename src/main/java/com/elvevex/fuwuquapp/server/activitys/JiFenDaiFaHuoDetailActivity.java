/*
 * Displays one points order waiting to ship, with its details loaded by the id passed in the "id"
 * intent extra, and lets the operator ship it or request a refund. getData fetches the order,
 * stores it in the field bean, fills the text views through initInfo and fills the goods list.
 * Shipping and refund each ask for confirmation in a dialog, then call the Api with the same
 * payId. On success either one closes this screen; shipping also opens the shipped-order screen
 * and posts on EventBus, while refund sends a broadcast. The isDestory flag keeps late callbacks
 * off the views after onDestroy.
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
import com.elvevex.fuwuquapp.adapter.JiFenIemAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.MyOrderBean;
import com.elvevex.fuwuquapp.bean.MyOrderGoodsBean;
import com.elvevex.fuwuquapp.bean.MyOrderListBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.interfaces.PopListCallBack;
import com.elvevex.fuwuquapp.utils.DialogUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;
import com.elvevex.fuwuquapp.utils.PopuWindowUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

/**
 * 待处理积分订单
 */
public class JiFenDaiFaHuoDetailActivity extends BaseActivity implements View.OnClickListener {

    // 公共属性
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    // 收货人信息
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    // 账户信息
    @ViewInject(R.id.tv_pay_money)
    private TextView tv_pay_money;
    @ViewInject(R.id.tv_money_youhui_pt)
    private TextView tv_money_youhui_pt;
    @ViewInject(R.id.tv_money_youhui_sj)
    private TextView tv_money_youhui_sj;
    @ViewInject(R.id.tv_total_money)
    private TextView tv_total_money;
    @ViewInject(R.id.tv_pay_type)
    private TextView tv_pay_type;
    @ViewInject(R.id.tv_pay_time)
    private TextView tv_pay_time;
    // 订单信息
    @ViewInject(R.id.tv_order_code)
    private TextView tv_order_code;
    @ViewInject(R.id.tv_jifen)
    private TextView tv_jifen;
    @ViewInject(R.id.et_note)
    private TextView et_note;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerview;
    //底部操作栏
    // 快递
    @ViewInject(R.id.et_kuaidi_name)
    private TextView et_kuaidi_name;
    @ViewInject(R.id.et_kuaidi_code)
    private EditText et_kuaidi_code;
    //按钮
    @ViewInject(R.id.tv_submit_tuikuan)
    private TextView tv_submit_tuikuan;
    @ViewInject(R.id.tv_submit_fahuo)
    private TextView tv_submit_fahuo;
    @ViewInject(R.id.ll_address)
    private LinearLayout ll_address;
    /**
     * Goods rows of the order, shared with the adapter and replaced on each successful detail
     * load.
     */
    private JiFenIemAdapter mAdapter;
    private List<MyOrderGoodsBean> datas = new ArrayList<>();
    private Api retrofit;
    /**
     * Order id read from the intent in init; the detail, ship and refund requests all send it.
     */
    private String payId = "";
    /**
     * Order part of the last detail response; it stays null until a load with code "1" carries an
     * order.
     */
    private MyOrderListBean bean = null;
    /**
     * Courier names for the picker popup, refilled on each tap.
     */
    private List<String> dataPop = new ArrayList<>();

    @Override
    public void init() {
        ImmersionBar.with(this).statusBarDarkFont(false).fitsSystemWindows(false).statusBarColor(R.color.tran).init();
        tv_title.setText("待发货");
        retrofit = new RetrofitManager().createReq(Api.class);
        payId = getIntent().getStringExtra("id");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        mAdapter = new JiFenIemAdapter(this, datas);
        mRecyclerview.setAdapter(mAdapter);
        // The refund button is hidden from the start, so only the ship action is shown.
        tv_submit_tuikuan.setVisibility(View.GONE);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initEvent() {
        img_back.setOnClickListener(this);
        tv_submit_tuikuan.setOnClickListener(this);
        tv_submit_fahuo.setOnClickListener(this);
        et_kuaidi_name.setOnClickListener(this);
        ll_address.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getData();
    }

    /**
     * When offline it returns without a dialog or a request, and the fields stay empty.
     */
    public void getData() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        // The request runs on the io scheduler and the result is handled on the main thread.
        retrofit.getServiceMyOrderDetail(payId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyOrderBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MyOrderBean bean) {
                        dismissProgressDialog();
                        // A null response shows a failure toast and leaves the views as they were.
                        if (bean == null) {
                            Toast.makeText(JiFenDaiFaHuoDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (isDestory) {

                            return;
                        }

                        // Code "1" marks success; any other code leaves the screen unchanged and
                        // shows no message.
                        if (TextUtils.equals(bean.getCode(), "1")) {
                            // The old rows are cleared even when the response then carries no
                            // order, so a success without one shows an empty goods list.
                            datas.clear();
                            mAdapter.setDatas(datas);
                            if (bean.getOrder() != null) {
                                // Qualified with the class name because the callback parameter,
                                // also called bean, hides the field.
                                JiFenDaiFaHuoDetailActivity.this.bean = bean.getOrder();
                                initInfo();
                                // Goods are added only when the list is present and non-empty;
                                // otherwise the list stays cleared.
                                if (JiFenDaiFaHuoDetailActivity.this.bean.getGoodsList() != null && JiFenDaiFaHuoDetailActivity.this.bean.getGoodsList().size() > 0) {
                                    datas.addAll(JiFenDaiFaHuoDetailActivity.this.bean.getGoodsList());
                                    mAdapter.setDatas(datas);
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                        // Returns before dismissing the dialog, since the screen is already
                        // destroyed.
                        if (isDestory) {

                            return;
                        }
                        dismissProgressDialog();
                        // The exception's text is used to tell a timeout apart from other errors.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(JiFenDaiFaHuoDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(JiFenDaiFaHuoDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Receiver's phone, copied in initInfo. It stays empty until the details load, so the address
     * row's dial action does nothing before then.
     */
    private String phone = "";

    /**
     * Copies the loaded order into the views. It reads the field bean, so getData must set that
     * field first.
     */
    private void initInfo() {
        phone = bean.getUser_phone();
        tv_name.setText(bean.getUser_name());
        tv_phone.setText(bean.getUser_phone());
        tv_address.setText(bean.getUser_address());
        // Points spent; for example, 200 is shown as "200积分".
        tv_pay_money.setText(bean.getSpend_integral() + "积分");
        tv_order_code.setText(bean.getPay_id());
        tv_pay_type.setText(bean.getPay_way());
        tv_pay_time.setText(bean.getPay_time());
        // Points gained, shown with a plus sign; for example, 50 is shown as "+50".
        tv_jifen.setText("+" + bean.getIntegral_number());
        et_note.setText(bean.getOrder_remark());
    }

    @Override
    public int initLayout() {

        return R.layout.activity_daifahuo_jifen;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_kuaidi_name:
                // Cleared first so that repeated taps don't stack duplicate entries in the popup.
                dataPop.clear();
                dataPop.add("顺丰快递");
                dataPop.add("圆通快递");
                dataPop.add("申通快递");
                dataPop.add("中通快递");
                dataPop.add("韵达快递");
                dataPop.add("其他");
                // The chosen name, including "其他", becomes the courier name that faHuo sends; the
                // callback also closes the popup.
                PopuWindowUtils.showPopuNew(this, "请选择", dataPop, new PopListCallBack() {
                    @Override
                    public void callBack(String value) {
                        et_kuaidi_name.setText(value);
                        PopuWindowUtils.dismissPop();

                    }
                });
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_submit_tuikuan:
                // Confirming runs tuiKuan; cancelling only closes the dialog.
                DialogUtils.showDialog(JiFenDaiFaHuoDetailActivity.this, "", "确定去退款?", "确定",
                        "取消", new DialogInterface.OnClickListener() {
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
            case R.id.tv_submit_fahuo:
                // Confirming runs faHuo, which still checks the courier fields and may stop with a
                // toast.
                DialogUtils.showDialog(JiFenDaiFaHuoDetailActivity.this, "", "确定去发货?", "确定",
                        "取消", new DialogInterface.OnClickListener() {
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
            case R.id.ll_address:
                // No number has loaded yet, so the tap is ignored.
                if (TextUtils.isEmpty(phone)) {
                    return;
                }
                // ACTION_DIAL opens the dialer with the number filled in; the user still places
                // the call.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(dialIntent);
                break;
        }
    }

    /**
     * Checks the network, then both courier fields, before sending. An empty name or number shows
     * a toast and sends nothing, and because the values are trimmed, input of only spaces counts
     * as empty.
     */
    private void faHuo() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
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
        // Sends the order id, the courier name and the tracking number.
        retrofit.getServiceMyOrderFaHuo(payId, name, code)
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
                            Toast.makeText(JiFenDaiFaHuoDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (isDestory) {

                            return;
                        }
                        // The server's return message is shown for success and failure alike.
                        Toast.makeText(JiFenDaiFaHuoDetailActivity.this, bean.getReturn_msg(), Toast.LENGTH_SHORT).show();
                        // On success, this screen is replaced by the shipped-order detail for the
                        // same id. An empty String event is also posted on the default EventBus
                        // for subscribers of that type.
                        if (TextUtils.equals(bean.getCode(), "1")) {
                            Intent intent = new Intent();
                            intent.setClass(JiFenDaiFaHuoDetailActivity.this, JiFenYiFaHuoDetailActivity.class);
                            intent.putExtra("id", payId);
                            startActivity(intent);
                            finish();
                            EventBus.getDefault().post("");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                        if (isDestory) {

                            return;
                        }
                        dismissProgressDialog();
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(JiFenDaiFaHuoDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(JiFenDaiFaHuoDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Requests a refund for payId once the user has confirmed; unlike faHuo, it needs no input.
     */
    private void tuiKuan() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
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
                            Toast.makeText(JiFenDaiFaHuoDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (isDestory) {
                            return;
                        }
                        Toast.makeText(JiFenDaiFaHuoDetailActivity.this, bean.getReturn_msg(), Toast.LENGTH_SHORT).show();
                        // On success the screen closes and a broadcast with action "refre" is sent
                        // to receivers registered for that action.
                        if (TextUtils.equals(bean.getCode(), "1")) {

                            finish();
                           Intent intent =new Intent();
                           intent.setAction("refre");
                           sendBroadcast(intent);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        // As in the other requests, a timeout is recognised from the exception's
                        // text.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(JiFenDaiFaHuoDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(JiFenDaiFaHuoDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Set in onDestroy; the callbacks above check it and return before updating the views of a
     * finished screen.
     */
    private boolean isDestory = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }
}
