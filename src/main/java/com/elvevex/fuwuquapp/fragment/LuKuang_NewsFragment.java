/*
 * Shows a paged news list with pull-to-refresh and load-more, loaded lazily through
 * LazyLoadFragment. init builds the Retrofit client and gives the adapter the datas list. lazyLoad
 * and refresh reset pages to 1, load-more raises it, and each then calls getData. getData captures
 * pages when it sends the request and, on success, clears the list when the captured page is 1
 * before appending the result. A failure lowers pages by one when it is above 1, so the next
 * load-more asks for the same page.
 */
package com.elvevex.fuwuquapp.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.NewsListAdapter;
import com.elvevex.fuwuquapp.bean.NewsBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.server.CommonBean;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻
 */

public class LuKuang_NewsFragment extends LazyLoadFragment {
    private NewsListAdapter adapter;
    /**
     * Handed to the adapter when it is built; each clear or addAll is followed by adapter.setDatas
     * with this same list.
     */
    private List<NewsBean> datas = new ArrayList<>();
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Sent as the third request argument and passed to refreshComplete.
     */
    private static int REQUEST_COUNT = 10;
    private Api retrofit;
    int pages = 1;
    /**
     * Set in onDestroy; callbacks of requests still in flight check it and leave the list alone
     * once it is true.
     */
    private boolean isDestory = false;


    @Override
    public void init() {
        super.init();
        retrofit = new RetrofitManager().createReq(Api.class);

        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);                                    //设置刷新样式
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(22);
        adapter = new NewsListAdapter(getActivity(), datas);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");

    }

    @Override
    protected void lazyLoad() {
        // lazyLoad runs on each return to visibility, so each return reloads page 1 and replaces
        // the list.
        pages = 1;
        getData();
    }

    /**
     * Without network it returns before any request and without ending the refresh indicator; the
     * listeners below end it themselves in that case.
     */
    private void getData() {
        if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
            return;
        }
        showProgressDialog();
        // Captured because pages may change before the response arrives. For example, a load-more
        // raises it to 2 while a page 1 refresh is in flight, yet that response must still clear
        // the list.
        final int page = pages;
        retrofit.getAllNewsList("2", pages + "", REQUEST_COUNT + "")
                .subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommonBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonBean commonBean) {
                // Dismissed before the checks so the dialog does not stay up on the early returns.
                dismissProgressDialog();
                if (commonBean == null) {
                    Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isDestory) {
                    return;
                }
                // Whether to replace or append is decided from the page captured when the request
                // was made. A page 1 response clears the list first.
                if (page == 1) {
                    datas.clear();
                    adapter.setDatas(datas);
                }
                if (commonBean.getNew_list() != null && commonBean.getNew_list().size() > 0) {
                    datas.addAll(commonBean.getNew_list());
                    adapter.setDatas(datas);
                } else {
                    // An empty or missing page stops further load-more; pages keeps the value it
                    // was sent with.
                    recyclerView.setNoMore(true);
                }
                recyclerView.refreshComplete(REQUEST_COUNT);
            }

            @Override
            public void onError(Throwable e) {
                if (isDestory) {
                    return;
                }
                dismissProgressDialog();
                // The guard keeps pages at 1 or more: a failed refresh leaves it at 1, while a
                // failed load-more of page 4 returns it to 3.
                if (pages > 1) {
                    pages--;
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
        super.initEvent();
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
                    // Ended here because getData returns without a request when there is no
                    // network.
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                pages = 1;
                getData();
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                // Raised before the call so getData sends the new page; onError undoes it.
                pages++;
                getData();
            }
        });
    }


    @Override
    protected int setContentView() {
        // The layout must contain a view with id recyclerView, which init casts to LRecyclerView.
        return R.layout.fragment_order_all;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }
}
