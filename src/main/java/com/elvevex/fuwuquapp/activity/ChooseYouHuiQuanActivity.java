/*
 * Lists the coupons for an order in two vertical lists, both filled from one network request. The
 * order amount arrives as the "totalmoney" intent extra. It is sent to getOrderCoupon together
 * with the user id read from MMKV storage. BaseActivity drives the lifecycle hooks, and init must
 * run before initData because getData uses the retrofit client and both adapters that init
 * creates. The adapters hold the shared lists datasYes and datasNo, which the response handler
 * clears and refills on the main thread.
 */
package com.elvevex.fuwuquapp.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.OrderYouHuiQuanAdapter;
import com.elvevex.fuwuquapp.adapter.OrderYouHuiQuanYesAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.OrderCouponBean;
import com.elvevex.fuwuquapp.bean.YouHuiBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ChooseYouHuiQuanActivity extends BaseActivity {
    @ViewInject(R.id.recyclerView_yes)
    private RecyclerView recyclerView_yes;
    @ViewInject(R.id.recyclerView_no)
    private RecyclerView recyclerView_no;
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;

    private OrderYouHuiQuanYesAdapter mAdapter_yes;
    private OrderYouHuiQuanAdapter mAdapter_no;
    private Api retrofit;
    /**
     * These lists are handed to the adapters at construction and are cleared and refilled in
     * place, so the adapters and this class keep working on the same instances.
     */
    private List<OrderCouponBean> datasYes = new ArrayList<>();
    private List<OrderCouponBean> datasNo = new ArrayList<>();

    /**
     * The order amount is passed unchanged as the second argument of getOrderCoupon.
     * getStringExtra returns null, replacing this empty default, if the caller set no "totalmoney"
     * extra.
     */
    private String totalmoney ="";

    @Override
    public void init() {
        retrofit = new RetrofitManager().createReq(Api.class);
        totalmoney = getIntent().getStringExtra("totalmoney");

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView_yes.setLayoutManager(manager);
        mAdapter_yes = new OrderYouHuiQuanYesAdapter(datasYes, ChooseYouHuiQuanActivity.this,"");
        recyclerView_yes.setAdapter(mAdapter_yes);

        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        recyclerView_no.setLayoutManager(manager1);
        mAdapter_no = new OrderYouHuiQuanAdapter(datasNo, ChooseYouHuiQuanActivity.this);
        recyclerView_no.setAdapter(mAdapter_no);
    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        getData();
    }

    public void getData() {
        // Without a network connection the method returns silently, with both lists empty and no
        // progress dialog shown.
        if (NetworkUtils.isNetWorkAvailable(ChooseYouHuiQuanActivity.this) == false) {
            return;
        }
        showProgressDialog();

        // The request runs on the IO scheduler and its callbacks are delivered on the main thread,
        // so the adapter updates below touch views from the UI thread.
        retrofit.getOrderCoupon(MMKVUtils.decodeString("userId"),totalmoney)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<YouHuiBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(YouHuiBean youHuiBean) {
                        dismissProgressDialog();
                        // Both lists are emptied and pushed to the adapters before the response is
                        // checked. A null body, or a success value other than "true", therefore
                        // leaves both lists showing nothing.
                        datasYes.clear();
                        datasNo.clear();
                        mAdapter_yes.setDatas(datasYes);
                        mAdapter_no.setDatas(datasNo);
                        if (youHuiBean == null) {
                            Toast.makeText(ChooseYouHuiQuanActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        } else {
                            // isDestory becomes true in onDestroy, and from then on the response
                            // is dropped instead of updating the adapters.
                            if (isDestory) {
                                return;
                            }
                            // Only the literal string "true" counts as success. Each list is
                            // filled on its own, so a null couponList_no still lets the
                            // couponList_yes entries show.
                            if (TextUtils.equals(youHuiBean.getSuccess(), "true")) {
                                if (youHuiBean.getCouponList_yes() != null) {
                                    datasYes.addAll(youHuiBean.getCouponList_yes());
                                    mAdapter_yes.setDatas(datasYes);
                                }
                                if (youHuiBean.getCouponList_no() != null) {
                                    datasNo.addAll(youHuiBean.getCouponList_no());
                                    mAdapter_no.setDatas(datasNo);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        // A timeout is recognised by the exception's toString text containing
                        // "SocketTimeoutException"; any other failure shows the generic error
                        // string.
                        if (throwable.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(ChooseYouHuiQuanActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ChooseYouHuiQuanActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * This flag is set only in onDestroy and is read by the request callbacks to skip UI work once
     * the activity is destroyed.
     */
    private boolean isDestory = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }

    @Override
    public void initView() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_youhuiquan_choose;
    }
}
