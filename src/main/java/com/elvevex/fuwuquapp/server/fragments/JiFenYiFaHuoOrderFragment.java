/*
 * Shows a paged, pull-to-refresh list of orders for the stored merchantId, fetched with
 * Api.getJiFenOrderList; the fixed filter arguments differ from the sibling pending-order fragment
 * in the fourth value only. lazyLoad and pull-to-refresh load page 1 and replace the rows, and
 * load-more increments the shared pages counter and appends. getData's main-thread observer rolls
 * pages back, never below 1, whenever a load-more fails or returns a non-"1" code. An empty view
 * is shown whenever no rows remain after a successful response.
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
import com.elvevex.fuwuquapp.server.adapters.JiFenYiFaHuoOrderAdapter;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class JiFenYiFaHuoOrderFragment extends LazyLoadFragment {

    private RecyclerView recyclerView;
    private JiFenYiFaHuoOrderAdapter adapter;
    private Api retrofit;
    private SmartRefreshLayout refreshLayout = null;
    private LinearLayout empty_view = null;
    /**
     * Passed to the adapter as the same instance and mutated in place, so adapter.setDatas always
     * receives this one list.
     */
    private List<MyOrderListBean> datas = new ArrayList<>();
    /**
     * One-based page number sent as text; the rollbacks in getData keep it at 1 or more.
     */
    int pages = 1;
    /**
     * Raised in onDestroy so any request still in flight is ignored when it returns.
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
        adapter = new JiFenYiFaHuoOrderAdapter(getActivity(), datas);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_order_all22;
    }

    @Override
    protected void lazyLoad() {
        // Clears the destroyed flag and reloads from page 1, dropping whatever rows were shown.
        isDestory = false;


        pages = 1;
        getData(1);
    }

    /**
     * tagData 1 replaces the rows with page 1; any other value appends the page currently held in
     * pages.
     */
    public void getData(int tagData) {
        // Offline, nothing is requested and no gesture is finished here, which is why both
        // listeners test the network themselves.
        if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
            return;
        }
        showProgressDialog();
        retrofit.getJiFenOrderList(MMKVUtils.decodeString("merchantId"), "兑换成功", pages + "", "已发货", "2", "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MyOrderBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(MyOrderBean newsData) {
                // Dismissed first so the dialog closes even when the body is null or the fragment
                // is gone.
                dismissProgressDialog();
                if (newsData == null) {
                    Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isDestory) {
                    return;
                }
                // Anything other than code "1" leaves the current rows unchanged and only ends
                // the refresh or load more.
                if (TextUtils.equals(newsData.getCode(), "1")) {
                    // Clearing before the append makes a refresh replace the rows instead of
                    // extending them.
                    if (tagData == 1) {
                        datas.clear();
                        adapter.setDatas(datas);
                        refreshLayout.finishRefresh();
                    }
                    // An empty or missing list switches the footer to no-more-data; after a
                    // refresh with zero orders the empty view is then shown.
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
                    // A rejected load-more undoes the increment from onLoadMore, so the same page
                    // is asked for again next time; the pages > 1 guard keeps it at 1 or more.
                    if (pages > 1) {
                        pages--;
                    }
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onError(Throwable e) {
                // After onDestroy the error is dropped before the dialog or any view is touched.
                if (isDestory) {
                    return;
                }

                dismissProgressDialog();
                // Both gestures are ended here whichever one started the request, and neither is
                // marked as failed.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Only a load-more rolls the page back: if page 4 fails, pages returns to 3, while
                // a failed refresh leaves pages at 1.
                if (tagData != 1 && pages > 1) {
                    pages--;
                }
                // The timeout case is picked out from the exception's text rather than by its
                // type.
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
                // Because getData returns silently offline, the gesture is closed here, without a
                // failure flag, so it does not keep spinning.
                if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
                    refreshLayout.finishRefresh();
                    return;
                }
                // Resetting to 1 before the call makes getData fetch the first page, which it then
                // uses to replace the rows.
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
                // Incremented before the request; getData's observer steps it back if the page
                // fails or comes back with a code other than "1".
                pages++;
                getData(2);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Responses that arrive after this point are ignored by the checks in getData's observer.
        isDestory = true;
    }


}
