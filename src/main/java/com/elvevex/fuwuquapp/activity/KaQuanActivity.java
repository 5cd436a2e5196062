/*
 * Lists the current user's coupons, using the user id stored under "userId" in MMKV. getData runs
 * from onResume, so the list reloads every time the screen comes back to the front, including
 * after MyYouHuiQuanActivity, opened from ll_youhuiquan, closes. getCoupon sends a coupon action
 * for the same user and, on success, calls getData again to refresh. Both requests show the
 * progress dialog, and both check isDestory to skip callbacks after onDestroy.
 */
package com.elvevex.fuwuquapp.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.KaQuanAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.CouponBean;
import com.elvevex.fuwuquapp.bean.YouHuiBean;
import com.elvevex.fuwuquapp.bean.ZongHeBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.interfaces.CouponCallBack;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class KaQuanActivity extends BaseActivity {
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;

    @ViewInject(R.id.ll_youhuiquan)
    private LinearLayout ll_youhuiquan;

    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;

    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerview;

    private KaQuanAdapter mAdapter;

    /**
     * Backing list owned here and handed to KaQuanAdapter; getData clears and refills it instead
     * of replacing it, so the activity and adapter keep sharing one list.
     */
    private List<CouponBean> orderCouponBeans=new ArrayList<>();
    private Api retrofit;

    /**
     * Set in onDestroy; callbacks check it so a late response does not touch a destroyed screen.
     */
    private boolean isDestory=false;

    @Override
    public int initLayout() {
        return R.layout.activity_kaquan;
    }

    @Override
    public void initView() {

    }

    @Override
    public void init() {
        // getData, called from onResume, relies on this request interface having been created here
        // first.
        retrofit = new RetrofitManager().createReq(Api.class);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        mRecyclerview.setLayoutManager(llm);
        mAdapter = new KaQuanAdapter(orderCouponBeans, this);
        mRecyclerview.setAdapter(mAdapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_youhuiquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyYouHuiQuanActivity.class);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in init refreshes the coupons whenever the user returns to
        // this screen.
        getData();
    }

    /**
     * 获取当前用户的券列表
     */
    public void getData() {
        // Offline, nothing is requested and the list keeps its last contents.
        if (!NetworkUtils.isNetWorkAvailable(KaQuanActivity.this)) {
            // 网络不可用时不请求
            return;
        }

        showProgressDialog();
        retrofit.getYHQList(MMKVUtils.decodeString("userId"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<YouHuiBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(YouHuiBean bean) {
                        dismissProgressDialog();
                        if (bean == null) {
                            Toast.makeText(
                                    KaQuanActivity.this,
                                    "获取数据失败", Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }

                        if (isDestory) {
                            return;
                        }

                        // A success value other than "true" only closes the dialog; the list and
                        // the empty view stay as they were.
                        if (TextUtils.equals(bean.getSuccess(), "true")) {
                            // A non-empty list replaces the rows and hides the empty view.
                            if (bean.getCouponList() != null && bean.getCouponList().size() > 0) {
                                orderCouponBeans.clear();
                                orderCouponBeans.addAll(bean.getCouponList());

                                mAdapter.setDatas(orderCouponBeans);

                                ll_empty.setVisibility(View.GONE);
                            } else {
                                // An empty coupon list clears the adapter's rows and shows the
                                // empty view.
                                orderCouponBeans.clear();
                                mAdapter.setDatas(orderCouponBeans);
                                ll_empty.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        // Timeouts are recognised from the exception's text and get their own
                        // message; all other failures show the generic one.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(KaQuanActivity.this,
                                    R.string.timeout, Toast.LENGTH_SHORT)
                                    .show();
                        } else
                            Toast.makeText(KaQuanActivity.this,
                                    R.string.errormsg, Toast.LENGTH_SHORT)
                                    .show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends a coupon action with couponId, the stored user id, a literal "0" and flag, then shows
     * the server's result text whatever the outcome. On success it reloads the list through
     * getData, which shows the progress dialog again. Unlike getData, it does not check the
     * network first.
     */
    public void getCoupon(String couponId, String flag, CouponCallBack callBack) {
        showProgressDialog();
        retrofit.getCoupon(couponId,
                MMKVUtils.decodeString("userId"),"0",flag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ZongHeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ZongHeBean bean) {
                        dismissProgressDialog();
                        if (bean == null) {
                            Toast.makeText(
                                    KaQuanActivity.this,
                                    "获取数据失败", Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }

                        if (isDestory) {
                            return;
                        }

                        Toast.makeText(KaQuanActivity.this,bean.getResult(), Toast.LENGTH_SHORT).show();
                        // Only a success of exactly "true" triggers the reload; a failure leaves
                        // the list as it was.
                        if (TextUtils.equals(bean.getSuccess(), "true")) {
                            //刷新券列表
                            getData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(KaQuanActivity.this,
                                    R.string.timeout, Toast.LENGTH_SHORT)
                                    .show();
                        } else
                            Toast.makeText(KaQuanActivity.this,
                                    R.string.errormsg, Toast.LENGTH_SHORT)
                                    .show();

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Flag read by both requests' callbacks so they return early after destruction.
        isDestory=true;
    }
}
