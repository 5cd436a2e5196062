/*
 * Loads the current user's coupons with one request through getMyYHQList, passing the stored
 * "userId" and the fixed second argument "2", and shows them in a plain RecyclerView. init sets up
 * the view, the adapter and the Api service, and lazyLoad triggers getData. Each response replaces
 * the whole list and toggles the ll_empty placeholder. There is no paging and no refresh listener.
 * The request is tracked in a CompositeDisposable that is cleared in onDestroy, and isDestory
 * guards late callbacks.
 */
package com.elvevex.fuwuquapp.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.YouHuiQuanAdapter33;
import com.elvevex.fuwuquapp.bean.CouponBean;
import com.elvevex.fuwuquapp.bean.YouHuiBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class YouHuiQuanFragment33 extends LazyLoadFragment {
    private RecyclerView recyclerView;
    /**
     * Placeholder, shown only when a successful response has no coupons.
     */
    private LinearLayout ll_empty;
    private YouHuiQuanAdapter33 adapter;
    private Api retrofit;
    /**
     * Set in onDestroy; the callbacks return early once it is true.
     */
    private boolean isDestory = false;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The same list instance is handed to the adapter in its constructor and on each setDatas
     * call, and is filled in place.
     */
    private List<CouponBean> datas = new ArrayList<>();

    @Override
    protected int setContentView() {

        return R.layout.fragment_youhuiquan;
    }

    @Override
    public void init() {
        super.init();
        retrofit = new RetrofitManager().createReq(Api.class);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new YouHuiQuanAdapter33(datas, getActivity());
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void lazyLoad() {
        getData();
    }

    /**
     * Without network it returns silently, with no progress dialog and no change to the list.
     */
    public void getData() {

        if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
            return;
        }
        showProgressDialog();
        // userId is read from MMKV storage on every call rather than cached in the fragment.
        retrofit.getMyYHQList(MMKVUtils.decodeString("userId"), "2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<YouHuiBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);

                    }

                    @Override
                    public void onNext(YouHuiBean response) {
                        dismissProgressDialog();
                        if (response == null) {

                            Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) return;
                        // The list is emptied before the success check. A response whose success
                        // is not "true" therefore leaves the list empty and ll_empty with whatever
                        // visibility it had before.
                        datas.clear();
                        adapter.setDatas(datas);
                        if (TextUtils.equals(response.getSuccess(), "true")) {

                            // Example: success "true" with three coupons shows three rows and
                            // hides ll_empty, while success "true" with an empty or null list
                            // shows ll_empty.
                            if (response.getCouponList() != null && response.getCouponList().size() > 0) {
                                datas.clear();
                                datas.addAll(response.getCouponList());
                                adapter.setDatas(datas);
                                ll_empty.setVisibility(View.GONE);
                            } else {
                                ll_empty.setVisibility(View.VISIBLE);
                            }

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) return;
                        dismissProgressDialog();
                        // Timeouts are recognised by the class name in Throwable.toString() and
                        // get the timeout message. Every other error gets the generic message.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(getActivity(), R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), R.string.errormsg, Toast.LENGTH_SHORT).show();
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
        isDestory = true;
        // Disposes the pending request so its callbacks do not run after the fragment is
        // destroyed.
        disposables.clear();
    }
}
