/*
 * Shows the detail of one shipped points order, identified by the "id" intent extra, and lets the
 * user change its courier details and submit the shipment again. init builds the Retrofit Api and
 * binds the adapter to the shared datas list, and initData then calls getData. getData fetches the
 * order on an IO thread and handles the result on the main thread: it fills the header text views
 * through initInfo and refills the goods list. Tapping the ship button opens a confirm dialog that
 * leads to faHuo, which posts the courier name and number. The isDestory flag, set in onDestroy,
 * stops late network callbacks from touching views.
 */
package com.elvevex.fuwuquapp.server.activitys;

import android.content.DialogInterface;
import android.content.Intent;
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

public class JiFenYiFaHuoDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_title2)
    private TextView tv_title2;
    @ViewInject(R.id.iv_phone)
    private ImageView iv_phone;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerview;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_money_youhui_pt)
    private TextView tv_money_youhui_pt;
    @ViewInject(R.id.tv_money_youhui_sj)
    private TextView tv_money_youhui_sj;
    @ViewInject(R.id.tv_total_money)
    private TextView tv_total_money;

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
    @ViewInject(R.id.et_kuaidi_name)
    private TextView et_kuaidi_name;
    @ViewInject(R.id.et_kuaidi_code)
    private EditText et_kuaidi_code;
    @ViewInject(R.id.tv_submit_tuikuan)
    private TextView tv_submit_tuikuan;
    @ViewInject(R.id.tv_submit_fahuo)
    private TextView tv_submit_fahuo;
    /**
     * This is the same list instance given to the adapter, so getData clears and refills it in
     * place and then hands it back through setDatas.
     */
    private List<MyOrderGoodsBean> datas = new ArrayList<>();
    private JiFenIemAdapter mAdapter;
    /**
     * Becomes null if the launching Intent carried no "id" extra, because getStringExtra then
     * returns null and replaces the empty default.
     */
    private String payId = "";
    private Api retrofit;
    /**
     * Holds the last order returned with code "1"; initInfo reads it, so it must be assigned
     * before initInfo runs.
     */
    private MyOrderListBean bean = null;
    /**
     * Set only in onDestroy; both Observers check it so they stop before updating a finished
     * screen.
     */
    private boolean isDestory = false;
    /**
     * Options for the courier picker, rebuilt on each tap of the courier field.
     */
    private List<String> dataPop = new ArrayList<>();

    @Override
    public int initLayout() {
        return R.layout.activity_daifahuo_jifen;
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
        tv_title.setText("已发货");
        tv_title2.setVisibility(View.GONE);
        iv_phone.setVisibility(View.GONE);
        // getData and faHuo both call through this instance, so neither can run before init.
        retrofit = new RetrofitManager().createReq(Api.class);
        payId = getIntent().getStringExtra("id");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerview.setLayoutManager(manager);
        mAdapter = new JiFenIemAdapter(this, datas);
        mRecyclerview.setAdapter(mAdapter);
        // The refund button is hidden here and gets no listener in initEvent, so shipping is the
        // only submit action.
        tv_submit_tuikuan.setVisibility(View.GONE);
    }

    @Override
    public void initEvent() {
        img_back.setOnClickListener(this);
        // The courier name is a TextView that is filled from the picker popup rather than typed,
        // while the tracking number is an EditText.
        et_kuaidi_name.setOnClickListener(this);
        tv_submit_fahuo.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getData();
    }

    public void getData() {
        // With no network this returns quietly, with no toast and no progress dialog.
        if (!NetworkUtils.isNetWorkAvailable(this))
            return;
        showProgressDialog();
        retrofit.getServiceMyOrderDetail(payId).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyOrderBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(MyOrderBean datas) {
                        dismissProgressDialog();
                        // The progress dialog is dismissed before this null check, so it closes
                        // even when nothing is shown.
                        if (datas == null) {
                            Toast.makeText(JiFenYiFaHuoDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory)
                            return;
                        // Only code "1" counts as success; any other code leaves the list and
                        // fields unchanged and shows no message.
                        if (TextUtils.equals(datas.getCode(), "1")) {
                            // The list is emptied and pushed to the adapter first, so an order
                            // with no goods, or a null order, shows an empty list.
                            JiFenYiFaHuoDetailActivity.this.datas.clear();
                            mAdapter.setDatas(JiFenYiFaHuoDetailActivity.this.datas);
                            if (datas.getOrder() != null) {
                                bean = datas.getOrder();
                                initInfo();
                                if (bean.getGoodsList() != null && bean.getGoodsList().size() > 0) {
                                    JiFenYiFaHuoDetailActivity.this.datas.addAll(bean.getGoodsList());
                                    mAdapter.setDatas(JiFenYiFaHuoDetailActivity.this.datas);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory)
                            return;
                        dismissProgressDialog();
                        // Timeouts are detected by matching the exception's text; every other
                        // error gets the generic message.
                        if (e.toString().contains("SocketTimeoutException"))
                            Toast.makeText(JiFenYiFaHuoDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(JiFenYiFaHuoDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initInfo() {
        tv_name.setText(bean.getUser_name());
        tv_phone.setText(bean.getUser_phone());
        tv_address.setText(bean.getUser_address());
        // The spent points are shown with a points suffix, and the earned points on the next line
        // get a "+" prefix.
        tv_pay_money.setText(bean.getSpend_integral() + "积分");
        tv_order_code.setText(bean.getPay_id());
        tv_pay_type.setText(bean.getPay_way());
        tv_pay_time.setText(bean.getPay_time());
        tv_jifen.setText("+" + bean.getIntegral_number());
        et_note.setText(bean.getOrder_remark());
        // The stored courier name and number prefill the inputs, so submitting again without edits
        // resends the same values.
        et_kuaidi_name.setText(bean.getExpress_company());
        et_kuaidi_code.setText(bean.getExpress_no());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.et_kuaidi_name:
                //点击选择快递 popuWindow
                dataPop.clear();
                dataPop.add("顺丰快递");
                dataPop.add("圆通快递");
                dataPop.add("申通快递");
                dataPop.add("中通快递");
                dataPop.add("韵达快递");
                dataPop.add("其他");
                // The chosen value is written into the courier field, and the popup is then closed
                // through the static dismissPop.
                PopuWindowUtils.showPopuNew(this, "请选择", dataPop, new PopListCallBack() {
                    @Override
                    public void callBack(String value) {
                        et_kuaidi_name.setText(value);
                        PopuWindowUtils.dismissPop();
                    }
                });
                break;
            case R.id.tv_submit_fahuo:
                //点击去发货  先提交快递信息
                DialogUtils.showDialog(this, "", "确定去发货?", "确定", "取消", new DialogInterface.OnClickListener() {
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
            default:
                break;
        }
    }

    /**
     * 发货
     */
    private void faHuo() {
        if (!NetworkUtils.isNetWorkAvailable(this))
            return;
        // Both values are trimmed, so input made only of spaces fails the empty checks below.
        String kuaidiname = et_kuaidi_name.getText().toString().trim();
        String kuaidicode = et_kuaidi_code.getText().toString().trim();
        if (TextUtils.isEmpty(kuaidiname)) {
            showToast("请输入快递名称");
            return;
        }
        if (TextUtils.isEmpty(kuaidicode)) {
            showToast("请输入快递单号");
            return;
        }
        showProgressDialog();
        retrofit.getServiceMyOrderFaHuo(payId, kuaidiname, kuaidicode).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyOrderBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(MyOrderBean datas) {
                        dismissProgressDialog();
                        if (datas == null) {
                            Toast.makeText(JiFenYiFaHuoDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory)
                            return;
                        // The server's return_msg is shown for every non-null reply, whether or
                        // not the code marks success.
                        Toast.makeText(JiFenYiFaHuoDetailActivity.this, datas.getReturn_msg(), Toast.LENGTH_SHORT).show();
                        if (TextUtils.equals(datas.getCode(), "1")) {
                            // On success this screen starts a new copy of itself with the same id,
                            // so the detail is fetched again, and then finishes the current copy.
                            Intent intent = new Intent();
                            intent.setClass(JiFenYiFaHuoDetailActivity.this, JiFenYiFaHuoDetailActivity.class);
                            intent.putExtra("id", payId);
                            startActivity(intent);
                            finish();
                            // An empty String is posted on the default EventBus, which reaches any
                            // subscriber registered for String events.
                            EventBus.getDefault().post("");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory)
                            return;
                        dismissProgressDialog();
                        if (e.toString().contains("SocketTimeoutException"))
                            Toast.makeText(JiFenYiFaHuoDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(JiFenYiFaHuoDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy, so any later Observer callback returns before it touches a
        // view.
        isDestory = true;
    }
}
