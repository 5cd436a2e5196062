/*
 * Shows a vertical list with pull-to-refresh and load-more, filled page by page from
 * getShouYeFuWuQuList around the location stored under lng and lat. init wires an LRecyclerView
 * whose LRecyclerViewAdapter wraps a ServiceAdapter over datas. lazyLoad and pull-to-refresh
 * request page 1 with tag 1, which replaces the list; load-more raises pages and calls getData
 * with tag 2, which appends. pages is shared state: the listeners change it before getData reads
 * it, and onError undoes a failed load-more step. isDestory, set in onDestroy, stops callbacks
 * once the fragment is gone.
 */
package com.elvevex.fuwuquapp.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.ServiceAdapter;
import com.elvevex.fuwuquapp.bean.FuWuQuBean;
import com.elvevex.fuwuquapp.bean.ServiceBean;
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
 * Description: 首页服务区
 */
public class FuWuQuFragment extends LazyLoadFragment {

    private LRecyclerView recyclerView;
    private ServiceAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private List<FuWuQuBean> datas = new ArrayList<FuWuQuBean>();
    private Api retrofit;
    /**
     * Page number sent as a string; it starts at 1 and is changed only by lazyLoad, the two
     * listeners and onError.
     */
    int pages = 1;
    /**
     * The page size sent to the server, also passed to refreshComplete.
     */
    private static int REQUEST_COUNT = 10;

    @Override
    protected int setContentView() {
        return R.layout.fragment_shoufeizhan;
    }

    @Override
    public void init() {
        super.init();

        retrofit = new RetrofitManager().createReq(Api.class);

        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(manager);

        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(22);

        adapter = new ServiceAdapter(datas, getActivity());
        // The wrapping adapter lets LRecyclerView place its refresh header and load-more footer
        // around ServiceAdapter's rows.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);

        // Footer texts for the loading, no-more-data and network-error states, in that order.
        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
    }

    @Override
    protected void lazyLoad() {
        // Reset so that a repeated lazy load starts again from the first page.
        pages = 1;
        getData(1);
    }

    /**
     * tag 1 means replace the list and any other value means append; the page requested is
     * whatever pages holds at the moment of the call.
     */
    public void getData(int tag) {

        if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
            return;
        }

        // Closed again in onNext, or in onError while the fragment is alive; when the network
        // check returns early, no dialog is opened.
        showProgressDialog();

        // Sends longitude, latitude, an empty third argument, the page and REQUEST_COUNT, all as
        // strings; for example, after lazyLoad and three load-mores it sends page "4" and size
        // "10".
        retrofit.getShouYeFuWuQuList(MMKVUtils.decodeString("lng"), MMKVUtils.decodeString("lat"), "", pages + "", REQUEST_COUNT + "")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<ServiceBean>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(ServiceBean bean) {

                                    // Dismissed before the null and destroyed checks, so the
                                    // dialog closes on every delivered response.
                                    dismissProgressDialog();

                                    if (bean == null) {
                                        Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    if (isDestory) {
                                        return;
                                    }

                                    // Clearing before the emptiness check lets a refresh that
                                    // returns no rows show an empty list instead of the old one.
                                    if (tag == 1)
                                    {
                                        datas.clear();
                                        adapter.setDatas(datas);
                                    }

                                    // Only an empty page marks the end of data. For example, 25
                                    // rows in pages of 10 arrive as 10, 10 and 5, and the fourth
                                    // request, returning none, switches the footer to no-more.
                                    if (bean.getList() != null && bean.getList().size() > 0) {

                                        datas.addAll(bean.getList());
                                        adapter.setDatas(datas);
                                    }else {
                                        recyclerView.setNoMore(true);
                                    }

                                    // Ends whichever refresh or load-more animation started this
                                    // request.
                                    recyclerView.refreshComplete(REQUEST_COUNT);
                                }

                                @Override
                                public void onError(Throwable e) {

                                    if (isDestory) {
                                        return;
                                    }

                                    dismissProgressDialog();

                                    // A failed load-more rolls pages back so the next attempt asks
                                    // for the same page. For example, page 3 failing returns pages
                                    // to 2, and the next load-more requests 3 again.
                                    if (tag != 1) {
                                        pages -= 1;
                                    }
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

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network the header is closed at once, because getData would return
                // without any callback to end it.
                if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }

                pages = 1;

                getData(1);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }

                // Incremented before the request; onError reverts it if that page fails.
                pages += 1;

                getData(2);
            }
        });

    }

    /**
     * Checked first in onError and after the null check in onNext, so responses arriving after
     * onDestroy do not touch views.
     */
    private boolean isDestory = false;
    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }
}
