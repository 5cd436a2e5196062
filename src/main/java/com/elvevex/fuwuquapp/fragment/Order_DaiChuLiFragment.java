/*
 * Shows a pageable list of orders from getServiceMyOrderList in a pull-to-refresh layout. A
 * refresh calls getData with type 1 to reload from page one, and a load-more calls it with type 2
 * to append the next page. The page counter pages is shared by the listeners, lazyLoad and the
 * response callbacks: callers change it before a request, and failed load-mores step it back.
 * datas is the same list object given to the adapter, so the callbacks edit it and then call
 * setDatas. Any String posted on the default EventBus starts a refresh while the fragment is
 * registered, which lasts from onStart to onDestroy.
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
import com.elvevex.fuwuquapp.adapter.OrderAdapter2;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单--待处理
 */
public class Order_DaiChuLiFragment extends LazyLoadFragment {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout = null;
    private LinearLayout empty_view = null;
    private Api retrofit;
    /**
     * This list is created with the fragment and passed to the adapter in init. getData clears it
     * on a refresh and appends each received page to it.
     */
    private List<MyOrderListBean> datas = new ArrayList<>();
    private OrderAdapter2 adapter;
    /**
     * Holds the page number for the next request, sent as a string. It is reset to 1 before every
     * reload and raised by one before each load-more.
     */
    int pages = 1;
    /**
     * Set in onDestroy. Responses that arrive after that leave the views alone.
     */
    private boolean isDestory = false;

    @Override
    public void init() {
        // getData and the listeners in initEvent rely on retrofit, refreshLayout, empty_view and
        // adapter, which are all set here.
        super.init();
        retrofit = new RetrofitManager().createReq(Api.class);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        empty_view = (LinearLayout) findViewById(R.id.ll_empty_view);
        // Keeps the footer under the last row after finishLoadMoreWithNoMoreData has been called.
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new OrderAdapter2(getActivity(), datas);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check stops a repeated onStart from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Runs on the main thread for any String posted. The text is ignored, and autoRefresh fires
     * the refresh listener, so the list reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(String str) {
        refreshLayout.autoRefresh();
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_order_all22;
    }

    @Override
    protected void lazyLoad() {
        // Resets pages so a first load never continues from a later page.
        pages = 1;
        getData(1);
    }

    /**
     * type 1 replaces the list and any other value appends to it; the caller sets pages first.
     * With no network it returns without a request. The two listeners check the network themselves
     * before calling.
     */
    public void getData(int type){
        if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
            return;
        }
        showProgressDialog();
        // The third argument is "1" here and "2" in Order_YiChuLiFragment. The page number goes in
        // the fourth argument as text.
        retrofit.getServiceMyOrderList(
                MMKVUtils.decodeString("userId"),"","1",pages + "","1")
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
                        // This check comes after dismissProgressDialog, so a late response still
                        // closes the dialog but changes no views.
                        if(isDestory){
                            return;
                        }
                        // Only code "1" changes the list, the footer or the empty view. Other
                        // codes only close the dialog and end the refresh or load-more.
                        if(TextUtils.equals(myOrderBean.getCode(),"1")){
                            // On a refresh the old rows are cleared before the new page is added,
                            // so a reload does not repeat rows.
                            if(type==1){
                                datas.clear();
                                adapter.setDatas(datas);
                                refreshLayout.finishRefresh();
                            }
                            // A missing or empty page is read as the end of the data. For example,
                            // page 4 returning no rows shows the no-more-data footer. A refresh
                            // whose first page is empty ends the same way.
                            if(myOrderBean.getOrder_list() != null && myOrderBean.getOrder_list().size() > 0){
                                datas.addAll(myOrderBean.getOrder_list());
                                adapter.setDatas(datas);
                                refreshLayout.finishLoadMore();
                            }else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            // This runs after the merge, so the empty view shows only when no rows
                            // remain at all.
                            if(datas.size()==0){
                                empty_view.setVisibility(View.VISIBLE);
                            }else {
                                empty_view.setVisibility(View.GONE);
                            }
                        }else {
                            if(type==1){
                                refreshLayout.finishRefresh(false);
                            }else {
                                // Undoes the increment from onLoadMore. If pages went from 2 to 3
                                // and the server returns another code, pages drops back to 2, and
                                // the next pull asks for page 3 again.
                                pages--;
                                refreshLayout.finishLoadMore(false);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport error rolls back the page the same way a rejected response
                        // does. It then ends the refresh or load-more as failed.
                        if(isDestory){
                            return;
                        }
                        dismissProgressDialog();
                        if(type==1){
                            refreshLayout.finishRefresh(false);
                        }else {
                            pages--;
                            refreshLayout.finishLoadMore(false);
                        }
                        // A timeout is recognised by the exception's text, which starts with its
                        // class name.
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
                // When offline, the spinner is ended as failed and no request is sent.
                if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
                    refreshLayout.finishRefresh(false);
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
                    refreshLayout.finishLoadMore(false);
                    return;
                }
                // The page is raised before the request. The failure paths in getData lower it
                // again.
                pages++;
                getData(2);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any response still in flight from touching views. The unregister pairs with the
        // registration in onStart.
        isDestory = true;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
