/*
 * Shows a paged, pull-to-refresh list of orders for the stored merchantId, fetched with
 * Api.getJiFenOrderList using fixed filter arguments, with an empty-state view when there are no
 * rows. lazyLoad and pull-to-refresh load page 1 and replace the rows, while load-more increments
 * pages and appends. getData's observer applies each response on the main thread. The pages field
 * is shared between the listeners and that observer, which rolls it back after a failed load-more.
 * Any String posted on the default EventBus while the fragment is registered, from onStart until
 * onDestroy, triggers an automatic refresh.
 */
package com.elvevex.fuwuquapp.server.fragments;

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
import com.elvevex.fuwuquapp.server.adapters.JiFenDaiFaHuoOrderAdapter;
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

public class JiFenDaiFaHuoOrderFragment extends LazyLoadFragment {

    private RecyclerView recyclerView;
    private JiFenDaiFaHuoOrderAdapter adapter;
    private Api retrofit;
    private SmartRefreshLayout refreshLayout = null;
    private LinearLayout empty_view = null;
    /**
     * The same list instance is handed to the adapter and is cleared and refilled in place rather
     * than replaced.
     */
    private List<MyOrderListBean> datas = new ArrayList<>();
    /**
     * One-based page number, sent to the server as text and changed only by lazyLoad, the
     * listeners and the error rollback.
     */
    int pages = 1;
    /**
     * Set in onDestroy so that responses arriving afterwards are dropped without touching the
     * views.
     */
    private boolean isDestory = false;

    @Override
    public void init() {
        super.init();
        retrofit = new RetrofitManager().createReq(Api.class);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        empty_view = (LinearLayout) findViewById(R.id.ll_empty_view);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new JiFenDaiFaHuoOrderAdapter(getActivity(), datas);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_order_all22;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible again, and EventBus throws when the
        // same subscriber registers twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(String userBean) {
        refreshLayout.autoRefresh();
    }

    @Override
    protected void lazyLoad() {
        // Each lazy load clears the destroyed flag and restarts from page 1, replacing the rows.
        isDestory = false;


        pages = 1;
        getData(1);
    }

    /**
     * tagData 1 means refresh, which replaces the rows; any other value means load-more, which
     * appends. The page requested is always the current pages field.
     */
    public void getData(int tagData) {
        // Offline, this returns without a progress dialog and without finishing any refresh
        // gesture, so the listeners check the network themselves before calling it.
        if (!NetworkUtils.isNetWorkAvailable(getActivity())){
            return;
        }
        showProgressDialog();
        // The request runs on the io scheduler and its callbacks run on the main thread; the page
        // goes as text, for example "3".
        retrofit.getJiFenOrderList(MMKVUtils.decodeString("merchantId"),"兑换成功",pages+"","待发货","2","").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MyOrderBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(MyOrderBean newsData) {
                // The dialog is dismissed before the null and destroyed checks, so it closes on
                // every path through onNext.
                dismissProgressDialog();
                if (newsData == null) {
                    Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isDestory) {
                    return;
                }
                // Only code "1" changes the list; any other code leaves the rows as they are and
                // only ends the refresh or load more.
                if (TextUtils.equals(newsData.getCode(), "1")) {
                    // On a refresh the rows are cleared before appending, so page 1 replaces
                    // rather than extends the list.
                    if (tagData == 1) {
                        datas.clear();
                        adapter.setDatas(datas);
                        refreshLayout.finishRefresh();
                    }
                    // An empty or missing page marks the footer as having no more data; a refresh
                    // that returns zero orders therefore ends the refresh, shows no-more-data and
                    // shows the empty view.
                    if (newsData.getOrder_list() != null && newsData.getOrder_list().size() > 0) {
                        datas.addAll(newsData.getOrder_list());
                        adapter.setDatas(datas);
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    if (datas.size() == 0) {
                        empty_view.setVisibility(View.VISIBLE);
                    } else {
                        empty_view.setVisibility(View.GONE);
                    }
                } else if (tagData == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A response after onDestroy returns here before dismissing the dialog or touching
                // any view.
                if (isDestory) {
                    return;
                }

                dismissProgressDialog();
                // A failed refresh leaves pages at 1. A failed load-more undoes the increment from
                // onLoadMore: if page 3 fails, pages goes back to 2, and the next load-more
                // requests page 3 again.
                if (tagData == 1) {
                    refreshLayout.finishRefresh(false);
                } else {
                    pages--;
                    refreshLayout.finishLoadMore(false);
                }
                // Timeouts are recognised by the exception's text, so a wrapped
                // SocketTimeoutException whose toString carries that name also gets the timeout
                // message.
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(getActivity(), R.string.timeout, Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getActivity(), R.string.errormsg, Toast.LENGTH_SHORT).show();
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
                // getData would return silently when offline, so the gesture is closed here as
                // failed instead of spinning.
                if (!NetworkUtils.isNetWorkAvailable(getActivity())){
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
                if (!NetworkUtils.isNetWorkAvailable(getActivity())){
                    refreshLayout.finishLoadMore(false);
                    return;
                }
                // The increment happens before the request; the observer's onError undoes it if
                // the page fails.
                pages++;
                getData(2);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Late responses check this flag, and unregistering here pairs with the registration in
        // onStart.
        isDestory = true;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


}
