/*
 * Shows a pageable list of orders from getMyOrderList, filtered by the status string "待付款", in a
 * pull-to-refresh layout. A refresh calls getData with type 1 to clear the list and fetch from
 * page one, and a load-more calls it with type 2 to append the next page. The listeners set pages
 * before each request, and a failed load-more steps it back. datas is the list object shared with
 * the adapter and is refreshed on screen through setDatas. Unlike the other two order lists,
 * failures end the refresh or load-more without a failure flag, and there is no EventBus
 * subscription.
 */
package com.elvevex.fuwuquapp.fragment;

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
import com.elvevex.fuwuquapp.adapter.OrderAdapter1;
import com.elvevex.fuwuquapp.bean.MyOrderBean;
import com.elvevex.fuwuquapp.bean.MyOrderListBean;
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

/**
 * 订单--待支付
 */
public class Order_DaiZhiFuFragment extends LazyLoadFragment {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout = null;
    private LinearLayout empty_view = null;
    private Api retrofit;
    /**
     * Passed to the adapter in init. It is cleared on refresh and grows by one page per successful
     * load-more.
     */
    private List<MyOrderListBean> datas = new ArrayList<>();
    private OrderAdapter1 adapter;
    /**
     * Holds the page for the next request: reset to 1 on reload and raised by one per load-more.
     */
    int pages = 1;
    /**
     * Set in onDestroy. Callbacks that arrive afterwards return before touching views.
     */
    private boolean isDestory = false;

    @Override
    public void init() {
        super.init();
        // getData and the listeners in initEvent need the fields set here.
        retrofit = new RetrofitManager().createReq(Api.class);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        empty_view = (LinearLayout) findViewById(R.id.ll_empty_view);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new OrderAdapter1(getActivity(), datas);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_order_all22;
    }

    @Override
    protected void lazyLoad() {
        // Starts from the first page whenever lazyLoad runs.
        pages = 1;
        getData(1);
    }

    /**
     * type 1 reloads and any other value appends; pages must already hold the wanted page. It
     * returns without a request when offline. The listeners check the network first and end their
     * own spinners.
     */
    public void getData(int type){
        if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
            return;
        }
        showProgressDialog();
        // Calls a different endpoint from the other two order fragments. The page goes as the
        // third argument, in text form.
        retrofit.getMyOrderList(
                MMKVUtils.decodeString("userId"),"待付款",pages + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyOrderBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MyOrderBean myOrderBean) {
                        dismissProgressDialog();
                        if(myOrderBean==null){
                            Toast.makeText(getActivity(),"获取数据失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The dialog is already closed at this point. Only view updates are
                        // skipped for a destroyed fragment.
                        if(isDestory){
                            return;
                        }
                        // Only code "1" updates the list, the footer and the empty view. Other
                        // codes close the dialog and end the refresh or load-more.
                        if(TextUtils.equals(myOrderBean.getCode(),"1")){
                            // A refresh drops the old rows first, so page one replaces rather than
                            // extends the list.
                            if(type==1){
                                datas.clear();
                                adapter.setDatas(datas);
                                refreshLayout.finishRefresh();
                            }
                            // An empty or missing page shows the no-more-data footer. For example,
                            // if pages is 5 and no orders come back, loading stops at 4 pages.
                            if(myOrderBean.getOrder_list() != null && myOrderBean.getOrder_list().size() > 0){
                                datas.addAll(myOrderBean.getOrder_list());
                                adapter.setDatas(datas);
                                refreshLayout.finishLoadMore();
                            }else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            // The empty view reflects the merged list, so it shows only when
                            // nothing has been loaded at all.
                            if(datas.size()==0){
                                empty_view.setVisibility(View.VISIBLE);
                            }else {
                                empty_view.setVisibility(View.GONE);
                            }
                        }else {
                            // Only a load-more advanced pages, so only it is stepped back. For
                            // example, if pages went 3→4 and the call failed, it returns to 3.
                            if(type!=1){
                                pages--;
                            }
                            // Both the refresh and the load-more are finished whichever type ran.
                            // The one that was not active is simply ended as well.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(isDestory){
                            return;
                        }
                        dismissProgressDialog();
                        // Same rollback as a rejected response. A refresh already has pages at 1.
                        if(type!=1){
                            pages--;
                        }
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // Timeouts get their own message, detected from the exception's text.
                        if(e.toString().contains("SocketTimeoutException")){
                            Toast.makeText(getActivity(), R.string.timeout, Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(getActivity(), R.string.errormsg, Toast.LENGTH_SHORT).show();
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
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
                    // When offline, the spinner is ended and no request is made.
                    refreshLayout.finishRefresh();
                    return;
                }
                pages = 1;
                getData(1);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                // The page is raised before calling getData, which lowers it again on failure.
                pages++;
                getData(2);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Blocks view updates from responses still in flight.
        isDestory = true;
    }
}
