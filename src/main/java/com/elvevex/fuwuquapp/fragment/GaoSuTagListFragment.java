/*
 * Shows a vertical LRecyclerView that starts with three empty NewsBean rows and keeps them,
 * because neither lazyLoad nor either listener issues a request. init seeds datas and hands it to
 * GaoSuTagListAdapter inside an LRecyclerViewAdapter. Pull-to-refresh only ends the header, and
 * load-more only marks the list as finished. getData queries getServiceMyOrderList for the user id
 * stored under userId, one order per page, and uses the response code and order count to update
 * the list state. isDestory, set in onDestroy, makes late callbacks return early.
 */
package com.elvevex.fuwuquapp.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.GaoSuTagListAdapter;
import com.elvevex.fuwuquapp.bean.MyOrderBean;
import com.elvevex.fuwuquapp.bean.NewsBean;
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

public class GaoSuTagListFragment extends LazyLoadFragment {

    private LRecyclerView recyclerView;
    private GaoSuTagListAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Given to the adapter by reference, so clearing it here also empties what the adapter reads.
     */
    private List<NewsBean> datas = new ArrayList<NewsBean>();
    private Api retrofit;
    /**
     * Page sent to getServiceMyOrderList; lazyLoad resets it to 1, and nothing in this class
     * increments it.
     */
    int pages = 1;
    private static int REQUEST_COUNT = 10;

    @Override
    protected int setContentView() {
        return R.layout.fragment_order_all;
    }

    @Override
    public void init() {
        super.init();

        // Emptied before seeding, so a repeated init still ends with exactly three rows.
        datas.clear();

        // three empty placeholder items
        NewsBean bean = new NewsBean();
        NewsBean bean1 = new NewsBean();
        NewsBean bean2 = new NewsBean();
        datas.add(bean);
        datas.add(bean1);
        datas.add(bean2);

        retrofit = new RetrofitManager().createReq(Api.class);

        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(manager);

        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(22);

        adapter = new GaoSuTagListAdapter(getActivity(), datas);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);

        // Footer texts for the loading, no-more-data and network-error states, in that order.
        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
    }


    @Override
    protected void lazyLoad() {
        // Only resets paging and fetches nothing, so the three seeded rows remain on screen.
        pages = 1;
    }

    /**
     * On a response with code "1", tag 1 drops the current rows and any other tag keeps them.
     */
    public void getData(int tag) {

        if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
            return;
        }

        showProgressDialog();

        // Asks for the stored user's orders with an empty second argument, a fixed status string,
        // the current page and page size "1"; for example, pages 2 requests the second
        // single-order page.
        retrofit.getServiceMyOrderList(MMKVUtils.decodeString("userId"), "", "付款成功", pages+"", "1")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<MyOrderBean>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(MyOrderBean bean) {

                                    // Dismissed before the null and destroyed checks, so it closes
                                    // on every delivered response.
                                    dismissProgressDialog();

                                    if (bean == null) {
                                        Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    if (isDestory) {
                                        return;
                                    }

                                    // Any code other than "1" only ends the loading state, with no
                                    // message; the progress dialog has already been dismissed by then.
                                    if (TextUtils.equals(bean.getCode(), "1")) {

                                        if (tag == 1)
                                        {
                                            datas.clear();
                                        }

                                        // A null or empty order list marks the end of data. With a
                                        // page size of 1 this happens on the first page past the
                                        // last order, for example page 4 when there are three
                                        // orders.
                                        if (bean.getOrder_list() == null || bean.getOrder_list().size() <= 0) {
                                            recyclerView.setNoMore(true);
                                        }

                                        recyclerView.refreshComplete(REQUEST_COUNT);
                                    } else {
                                        recyclerView.refreshComplete(REQUEST_COUNT);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {

                                    if (isDestory) {
                                        return;
                                    }

                                    dismissProgressDialog();
                                    // Ends the header or footer animation even on failure, and
                                    // datas is left as it was.
                                    recyclerView.refreshComplete(REQUEST_COUNT);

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
    public void initEvent() {
        super.initEvent();

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }

                // With a network the header is closed at once without any request, so a pull
                // leaves the rows unchanged.
                recyclerView.refreshComplete(REQUEST_COUNT);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }

                // Load-more never requests data; it immediately switches the footer to its no-more
                // state.
                recyclerView.setNoMore(true);
            }
        });
    }


    /**
     * Checked in both observer callbacks, so responses arriving after onDestroy return before
     * updating views or showing a toast.
     */
    private boolean isDestory = false;
    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }
}
