/*
 * Shows a paged news list in an LRecyclerView, fetching pages of REQUEST_COUNT items through the
 * Api service on an IO thread and handling the results on the main thread. The page counter pages
 * is shared by the initial lazy load, pull-to-refresh and load-more: the first two reset it to 1,
 * load-more increments it, and getData reads it to build the request. A response for page 1
 * replaces the list, while later pages append to it. Subscriptions go into a CompositeDisposable
 * that is cleared in onDestroy, and isDestory keeps late callbacks from touching the views.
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
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TouTiao_NewsFragment extends LazyLoadFragment {
    /**
     * Wraps adapter; this wrapper, not adapter itself, is what the recycler view is given.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    // 接口调用
    private Api retrofit;
    private NewsListAdapter adapter;
    private LRecyclerView recyclerView;
    /**
     * Backing list for the rows. The same instance is passed to the adapter at construction and on
     * every setDatas call, so it is changed in place and never replaced.
     */
    private List<NewsBean> datas = new ArrayList<>();
    private static int REQUEST_COUNT=10;
    /**
     * Next page to request, starting at 1. It is reset by lazyLoad and pull-to-refresh, increased
     * by load-more and rolled back by onError.
     */
    int pages=1;
    /**
     * Set in onDestroy; the response callbacks check it and return without touching the views.
     */
    private boolean isDestory=false;
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected int setContentView() {
        return R.layout.fragment_order_all;
    }

    @Override
    public void init() {
        super.init();
       // getData dereferences retrofit with no null check, so this has to run before the first
       // request.
       retrofit  = new RetrofitManager().createReq(Api.class);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(22);
        adapter = new NewsListAdapter(getActivity(), datas);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
    }

    @Override
    protected void lazyLoad() {
        pages=1;
        getData();
    }

    /**
     * Requests one page and merges it into datas. With no network it returns before the progress
     * dialog is shown, leaving pages and the list unchanged.
     */
    private void getData() {
        if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
            return;
        }


        showProgressDialog();
        // Captures the page number at request time, so onNext chooses between replacing and
        // appending by the page this response answers, even if a refresh or load-more changes
        // pages meanwhile.
        final int page = pages;
        // Page and count are sent as strings: with pages at 3 the call sends "3" and "10".
        retrofit.getAllNewsList("0",pages+"",REQUEST_COUNT+"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);

                    }

                    @Override
                    public void onNext(CommonBean getCodeBean) {
                        dismissProgressDialog();

                        if (getCodeBean == null) {
                            Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) return;

                        // A first-page response replaces the list, for example after
                        // pull-to-refresh. For page 2 or later the new items are appended to what
                        // is already shown.
                        if(page==1){
                            datas.clear();
                            adapter.setDatas(datas);
                        }
                        if (getCodeBean.getNew_list()!=null&&getCodeBean.getNew_list().size()>0) {

                            datas.addAll(getCodeBean.getNew_list());
                            adapter.setDatas(datas);
                        } else {
                            // An empty or missing news list tells the view there is nothing more
                            // to load.
                            recyclerView.setNoMore(true);
                        }
                        //刷新完成，每页数量为 REQUEST_COUNT
                        recyclerView.refreshComplete(REQUEST_COUNT);




                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) return;
                        dismissProgressDialog();
                        // Undoes the increment made by load-more, so the next load-more asks again
                        // for the page that failed. Page 1 is never decremented.
                        if (pages > 1) pages--;
                        recyclerView.refreshComplete(REQUEST_COUNT);
                        // Timeouts are recognised by the exception class name, which appears in
                        // Throwable.toString(), and get their own message.
                        if(e.toString().contains("SocketTimeoutException")){
                            Toast.makeText(getActivity(), R.string.timeout, Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(getActivity(), R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * 设置下拉刷新和加载更多监听器（获取数据）
     */
    @Override
    public void initEvent() {
        super.initEvent();


        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without network the indicator is still stopped here, because getData would
                // return without any callback to stop it.
                if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                pages = 1;
                getData();
            }
        });

        /**
         * 设置加载更多监听器
         */
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                // Incremented before getData so the request asks for the next page. onError
                // reverts it if the request fails.
                pages++;
                getData();

            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        // Disposes pending requests so their callbacks no longer run after the fragment is
        // destroyed.
        disposables.clear();
    }


}
