/*
 * Shows the detail of one restaurant takeaway order awaiting shipment and lets the user copy its
 * order number or ask for a refund. The order id comes from the launching intent's "id" extra and
 * drives both network calls. getData fetches the order, stores it in bean, fills the text views
 * through initInfo, and pushes the goods into the adapter's shared list. A confirmed refund calls
 * tuiKuan, which closes the screen and posts an EventBus event on success. Both requests run on an
 * io thread, deliver on the main thread, and use the isDestory flag to ignore results that arrive
 * after the activity is destroyed.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述：餐饮外卖待发货订单详情
 */
public class RestaurantDaiFaHuoOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.tv_submit_tuikuan)
    private TextView tv_submit_tuikuan;
    @ViewInject(R.id.tv_copy)
    private TextView tv_copy;
    @ViewInject(R.id.tv_type_peisong)
    private TextView tv_type_peisong;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_distance)
    private TextView tv_distance;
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
    @ViewInject(R.id.tv_pay_type)
    private TextView tv_pay_type;
    @ViewInject(R.id.tv_pay_time)
    private TextView tv_pay_time;
    @ViewInject(R.id.tv_jifen)
    private TextView tv_jifen;
    @ViewInject(R.id.et_note)
    private TextView et_note;
    @ViewInject(R.id.img_erweima)
    private ImageView img_erweima;
    @ViewInject(R.id.tv_code_quhuo)
    private TextView tv_code_quhuo;


    /**
     * Goods rows shown by the RecyclerView; the adapter is built with this same list, so it is
     * cleared and refilled in place rather than replaced.
     */
    private List<MyOrderGoodsBean> datas = new ArrayList<>();
    private Api retrofit;
    private GoodsOrderAdapter mAdapter;
    /**
     * Overwritten in init with the "id" intent extra, which is null if the launcher did not supply
     * it; both getData and tuiKuan send this value.
     */
    private String payId="";
    /**
     * The order from the last successful detail response; it stays null until a response with code
     * "1" carries a non-null order, and initInfo reads it without a null check.
     */
    private MyOrderListBean bean=null;

    @Override
    public void init() {
        // Draws the layout under a transparent status bar with light icons instead of fitting it
        // to the system windows.
        ImmersionBar.with(this).statusBarDarkFont(false).fitsSystemWindows(false).statusBarColor(R.color.tran).init();
        // The Api proxy must exist before getData or tuiKuan runs, because both call it without
        // checking.
        retrofit = new RetrofitManager().createReq(Api.class);
        payId = getIntent().getStringExtra("id");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(manager);
        // The adapter receives the datas reference, so later setDatas calls pass the same list
        // back after it has been changed.
        mAdapter = new GoodsOrderAdapter(this, datas);
        mRecyclerview.setAdapter(mAdapter);
    }

    @Override
    public int initLayout() {

        return R.layout.activity_daifahuoorder_restaurant;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initEvent() {
        // These three views share this activity as listener, and onClick tells them apart by view
        // id.
        img_back.setOnClickListener(this);
        tv_submit_tuikuan.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getData();
    }

    /**
     * 获取订单数据
     */
    public void getData(){
        // With no network the method returns silently, with no progress dialog and no message.
        if(!NetworkUtils.isNetWorkAvailable(this)){

            return ;
        }

        // The dialog is dismissed either in onNext or in onError, whichever the request reaches.
        showProgressDialog();

        // The request runs on an io thread, while the callbacks run on the main thread, so they
        // can touch views directly.
        retrofit.getServiceMyOrderDetail(payId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyOrderBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(MyOrderBean bean) {
                        // Dismissal happens before the destroyed check, so the dialog is closed
                        // even when the rest of the response is ignored.
                        dismissProgressDialog();
                        if(bean==null){
                            Toast.makeText(RestaurantDaiFaHuoOrderDetailActivity.this,"获取数据失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }

                        // Only code "1" updates the screen; any other code leaves the views
                        // unchanged and shows nothing.
                        if(TextUtils.equals(bean.getCode(),"1")){
                            // Emptying the list first means a repeated call never duplicates
                            // goods, and it leaves the list empty when the new order has none.
                            datas.clear();
                            mAdapter.setDatas(datas);
                            if(bean.getOrder()!=null){
                                // The qualified this is needed because the callback parameter,
                                // also named bean, hides the activity field.
                                RestaurantDaiFaHuoOrderDetailActivity.this.bean=bean.getOrder();
                                initInfo();
                                if(RestaurantDaiFaHuoOrderDetailActivity.this.bean.getGoodsList()!=null
                                        &&RestaurantDaiFaHuoOrderDetailActivity.this.bean.getGoodsList().size()>0){
                                    datas.addAll(RestaurantDaiFaHuoOrderDetailActivity.this.bean.getGoodsList());
                                    mAdapter.setDatas(datas);
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Here the destroyed check comes first, so after destruction the dialog is
                        // not dismissed.
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();

                        // A timeout is detected by the exception's text rather than its type; any
                        // other failure gets the generic error message.
                        if(e.toString().contains("SocketTimeoutException")){
                            Toast.makeText(RestaurantDaiFaHuoOrderDetailActivity.this,R.string.timeout,Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(RestaurantDaiFaHuoOrderDetailActivity.this,R.string.errormsg,Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                });

    }

    /**
     * Expects bean to be non-null, which getData ensures before calling it. Amounts are shown with
     * fixed prefixes: a total_fee of "25.00" displays as "￥25.00", and a coupon_fee of "3" as
     * "-￥3".
     */
    private void initInfo() {
        tv_name.setText(bean.getMerchant_name());
        tv_phone.setText(bean.getContact_tel());
        tv_distance.setText(bean.getMerchant_address());
        tv_total_money.setText("￥"+bean.getTotal_fee());
        tv_money_youhui_sj.setText("-￥"+bean.getCoupon_fee());
        tv_money_youhui_pt.setText("-￥"+bean.getPlatform_coupon_fee());
        tv_pay_money.setText("￥"+bean.getFinal_total_fee());
        tv_order_code.setText(bean.getPay_id());
        tv_pay_type.setText(bean.getPay_way());
        tv_pay_time.setText(bean.getPay_time());
        tv_jifen.setText("+"+bean.getIntegral_number());
        et_note.setText(bean.getOrder_remark());

        // Declared final so the background thread and the UI runnable can capture it.
        final String code = bean.getPickup_code();
        tv_code_quhuo.setText(code);
        // The QR image is only built for a non-empty pickup code, so without one img_erweima keeps
        // its layout image. Encoding a 600-pixel code runs off the main thread, and the bitmap is
        // then handed back through runOnUiThread.
        if(!TextUtils.isEmpty(code)){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = CodeUtils.createQRCode(code, 600);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            img_erweima.setImageBitmap(bitmap);
                        }
                    });
                }
            }).start();

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_copy:
                // Copies the text currently shown as the order code, which initInfo filled from
                // pay_id, trimmed of surrounding spaces.
                CommonUtils.copy(tv_order_code.getText().toString().trim(),this);
                Toast.makeText(this,"复制成功",Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_submit_tuikuan:
                // Only the confirm button starts the refund; cancel just closes the dialog.
                DialogUtils.showDialog(this, "", "确定去退款?",
                        "确定",
                        "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                tuiKuan();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
        }
    }


    //退款
    private void tuiKuan(){
        // As in getData, a missing network aborts without feedback.
        if(!NetworkUtils.isNetWorkAvailable(this)){

            return ;
        }

       showProgressDialog();

        // The refund targets the same payId that loaded this screen, not the pay_id field of the
        // loaded order.
        retrofit.getClientMyOrderTuiKuan(payId)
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
                            Toast.makeText(RestaurantDaiFaHuoOrderDetailActivity.this,"获取数据失败",Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (isDestory) {
                            return;
                        }
                        // The server's return_msg is shown for both success and failure codes.
                        Toast.makeText(RestaurantDaiFaHuoOrderDetailActivity.this,bean.getReturn_msg(),Toast.LENGTH_SHORT).show();
                        // On success the screen closes, and an empty String event goes to the
                        // default EventBus, reaching any subscriber registered for String events.
                        if(TextUtils.equals(bean.getCode(),"1")){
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

                        if(e.toString().contains("SocketTimeoutException")){
                            Toast.makeText(RestaurantDaiFaHuoOrderDetailActivity.this,R.string.timeout,Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(RestaurantDaiFaHuoOrderDetailActivity.this,R.string.errormsg,Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                });

    }
    /**
     * Set only in onDestroy and read by every network callback, so responses that arrive after
     * destruction do not touch the views.
     */
    private boolean isDestory = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }
}
