/*
 * Loads one merchant's orders page by page into a pull-to-refresh list, passing "0" as the third
 * argument of getServiceMyOrderList. lazyLoad and the refresh listener reset pages to 1 and call
 * getData(1), which replaces the rows. The load-more listener increments pages and calls
 * getData(2), which appends the rows. All paths share the datas list with the adapter and the
 * pages counter, and a failed load-more steps pages back. Any String posted on the default
 * EventBus starts a refresh, and isDestory keeps late replies from updating the list views.
 */
package com.elvevex.fuwuquapp.server.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.bean.MyOrderBean;
import com.elvevex.fuwuquapp.bean.MyOrderListBean;
import com.elvevex.fuwuquapp.fragment.LazyLoadFragment;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.server.adapters.MyOrderAdapter1;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyOrderFragment1 extends LazyLoadFragment {

    private Api retrofit;
    private SmartRefreshLayout refreshLayout = null;
    private LinearLayout         empty_view;
    /**
     * This same list object is handed to the adapter and then cleared or extended in place, so the
     * adapter and this fragment always see the same rows.
     */
    private List<MyOrderListBean>   datas = new ArrayList();

    private RecyclerView            recyclerView;
    private MyOrderAdapter1 adapter;
    /**
     * Holds the 1-based number of the page last requested. It is sent as a string, so page 3
     * becomes "3".
     */
    private int                     pages = 1;
    /**
     * Set only in onDestroy. The network callbacks check it so that a reply arriving after
     * destruction does not update the refresh layout or the empty view.
     */
    private boolean                 isDestory = false;
    private String merchantId = "";

    /**
     * Use this constructor: init reads merchantId back from the arguments Bundle, so a fragment
     * built without arguments would fail there.
     */
    public MyOrderFragment1(String merchantId) {
        this.merchantId = merchantId;
        Bundle args = new Bundle();
        args.putString("merchantId", merchantId);
        setArguments(args);
    }

    /**
     * The system needs a public no-argument constructor to recreate the fragment, which then gets
     * its merchantId from the saved arguments.
     */
    public MyOrderFragment1() {
    }


    @Override
    public void init() {
        super.init();
        // arguments survive the fragment's recreation by the system, the fields don't
        merchantId = getArguments().getString("merchantId");
        retrofit = new RetrofitManager().createReq(Api.class);
        this.refreshLayout = (SmartRefreshLayout) this.findViewById(R.id.refreshLayout);
        this.empty_view = (LinearLayout) findViewById(R.id.ll_empty_view);
        this.refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        this.recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(manager);
        // The adapter receives the datas list itself, not a copy, which is why later setDatas
        // calls can pass the same list.
        this.adapter = new MyOrderAdapter1(this.getActivity(),
                datas);
        this.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times, and EventBus rejects a second registration. The guard makes
        // the call idempotent. The matching unregister is only in onDestroy, so events still
        // arrive while the fragment is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * EventBus delivers events by type, so every String posted to the default bus lands here,
     * whatever its text. autoRefresh runs the refresh animation and the OnRefreshListener set in
     * initEvent, which reloads page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(String msg){
        this.refreshLayout.autoRefresh();
    }


    @Override
    protected void lazyLoad() {
        // Resets the counter so that a lazy load after earlier load-more calls still fetches the
        // first page.
        pages = 1;
        getData(1);
    }

    // tag 1 replaces the list with the loaded page, tag 2 appends it
    public void getData(final int tag){
        // Returns without a toast or finishRefresh. The listeners in initEvent make their own
        // network check first, so they never reach this with the header left spinning.
        if ( !NetworkUtils.isNetWorkAvailable(getActivity())){
            return;
        }
        showProgressDialog();

        retrofit.getServiceMyOrderList("", merchantId,"0" ,""+pages, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyOrderBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MyOrderBean model) {
                        dismissProgressDialog();
                        if (null == model){
                            Toast.makeText(getActivity(),
                                    "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory){
                            return;
                        }
                        // Only code "1" touches the list. Any other code leaves the rows and the
                        // empty view as they were and only ends the refresh or load-more.
                        if (TextUtils.equals(model.getCode(), "1")){
                            // The clear comes before the addAll below, so a refresh shows only
                            // page 1. With 5 rows shown and a page of 3 returned, the list ends
                            // with 3 rows, not 8.
                            if (tag == 1){
                                datas.clear();
                                adapter.setDatas(datas);
                                refreshLayout.finishRefresh();
                            }
                            if (model.getOrder_list() != null && model.getOrder_list().size() > 0){
                                datas.addAll(model.getOrder_list());
                                adapter.setDatas(datas);
                                refreshLayout.finishLoadMore();
                            } else {
                                // An empty page ends load-more for good. On a refresh with no
                                // orders, the list is cleared, this runs, and the empty view below
                                // is shown.
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            if (datas.size() == 0){
                                empty_view.setVisibility(View.VISIBLE);
                            } else {
                                empty_view.setVisibility(View.GONE);
                            }
                        } else if (tag == 1){
                            refreshLayout.finishRefresh(false);
                        } else {
                            // Undoes the increment done by onLoadMore. If page 2 fails, pages
                            // returns to 1, so the next load-more asks for page 2 again and no
                            // page is skipped.
                            pages--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // In onError, this check comes before dismissProgressDialog, so nothing
                        // here runs after onDestroy.
                        if (isDestory){
                            return;
                        }
                        dismissProgressDialog();
                        if (tag == 1){
                            refreshLayout.finishRefresh(false);
                        } else {
                            pages--;
                            refreshLayout.finishLoadMore(false);
                        }
                        // Checks the exception's string form for the timeout class name, which
                        // Throwable.toString includes. Any other failure gets the generic error
                        // message.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(getActivity(),
                                    R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(),
                                    R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void initEvent() {
        super.initEvent();
        this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                        @Override
                        public void onRefresh(RefreshLayout refreshlayout) {
                            // Ends the refresh as failed at once when there is no network.
                            // Otherwise the header would keep spinning, because getData returns
                            // silently in that case.
                            if ( !NetworkUtils.isNetWorkAvailable(getActivity())){
                                refreshlayout.finishRefresh(false);
                                return;
                            }
                            pages = 1;
                            getData(1);
                        }
                    });
        this.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore(RefreshLayout refreshlayout) {
                            if ( !NetworkUtils.isNetWorkAvailable(getActivity())){
                                refreshlayout.finishLoadMore(false);
                                return;
                            }
                            // The increment happens before the request, and getData sends the new
                            // value. Failure paths decrement it again.
                            pages ++;
                            getData(2);
                        }
                    });
    }


    @Override
    protected int setContentView() {
        return R.layout.fragment_order_all22;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy, before unregistering. From here on, pending RxJava callbacks
        // return early. The subscription itself is never disposed.
        isDestory = true;
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
