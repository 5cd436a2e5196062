/*
 * Shows a vertical, paged list of news rows fetched through the Api interface. Every request
 * passes a fixed first argument of "3" and a page size of ten. lazyLoad and pull-to-refresh reset
 * pages to 1, and load-more increments it; each then calls getData, which sends the current page
 * and applies the reply on the main thread. A reply for page one clears the shared datas list
 * before appending, later pages append, and an empty or missing list puts the footer into its
 * no-more state. isDestory, set in onDestroy, makes the reply handlers return before they touch
 * the list.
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
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ZhaoShang_NewsFragment extends LazyLoadFragment {

    /**
     * 分页的请求码
     */
    int pages = 1;
    /**
     * 一页请求的个数
     */
    private static int REQUEST_COUNT = 10;
    /**
     * Request interface built once in init. getData uses it for every fetch, so init must run
     * before any load.
     */
    private Api retrofit;
    /**
     * The one backing list shared with the row adapter. It is cleared and refilled in place, and
     * passed to setDatas again after each change.
     */
    private List<NewsBean> datas = new ArrayList<>();
    private NewsListAdapter adapter;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Set true only in onDestroy. Replies that arrive later check it and return before updating
     * the list.
     */
    private boolean isDestory = false;

    @Override
    public void init() {
        super.init();
        retrofit = new RetrofitManager().createReq(Api.class);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manager=new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        //设置头部加载样式
        recyclerView.setRefreshProgressStyle(23);
        //设置底部加载样式
        recyclerView.setLoadingMoreProgressStyle(22);

        adapter = new NewsListAdapter(getActivity(), datas);
        // The library adapter wraps the row adapter so the LRecyclerView can add its refresh
        // header and load-more footer around the rows.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);


        // Footer texts, in order: while loading, when no more data is left, and after a network
        // error with a tap to retry.
        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
    }

    @Override
    protected void lazyLoad() {
        // Starting from page one makes the reply replace any rows kept from an earlier load.
        pages = 1;
        getData();
    }

    private void getData() {
        // Offline, this returns without showing a dialog, sending a request or calling
        // refreshComplete. The refresh and load-more listeners end their own loading state before
        // calling it.
        if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
            return;
        }

        showProgressDialog();
        // Snapshot of pages for this request. A later refresh or load-more may change pages before
        // this reply arrives, for example a refresh setting pages to 1 while page 3 is still in
        // flight.
        final int page = pages;
        // Arguments are sent as strings: the fixed "3", the page and the page size, so page 2
        // sends "3", "2", "10". Work runs on the io scheduler and results come back on the main
        // thread, so the handlers may touch views.
        retrofit.getAllNewsList("3",pages+"",REQUEST_COUNT+"").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<com.elvevex.fuwuquapp.server.CommonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(com.elvevex.fuwuquapp.server.CommonBean bean) {
                        // The dialog is dismissed before the null and destroyed checks, so it
                        // closes for every delivered reply.
                        dismissProgressDialog();
                        if (bean==null){
                            Toast.makeText(getActivity(),"获取数据失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {//界面销毁了
                            return;
                        }

                        // This reads the page captured when this request was made. Page one
                        // replaces the rows; later pages append.
                        if (page==1){
                            datas.clear();
                            adapter.setDatas(datas);
                        }
                        // A null or empty list is taken as the end of the data. The footer
                        // switches to its no-more hint instead of adding rows.
                        if (bean.getNew_list()!=null&&bean.getNew_list().size()>0){
                            datas.addAll(bean.getNew_list());
                            adapter.setDatas(datas);
                        }else {
                            recyclerView.setNoMore(true);
                        }
                        // Ends whichever header refresh or footer loading state started this
                        // request.
                        recyclerView.refreshComplete(REQUEST_COUNT);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {//界面销毁了
                            return;
                        }
                        dismissProgressDialog();
                        // A timeout is recognised by the exception's text, so any error whose
                        // string contains that class name gets the timeout message.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(getActivity(), R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                        // Undoes the increment made by load-more, so the next load-more asks for
                        // the same page again. For example, pages goes from 2 to 3, the request
                        // fails, pages returns to 2, and the next load-more requests 3 again. Page
                        // 1 is never decremented.
                        if (pages > 1) {
                            pages--;
                        }
                        recyclerView.refreshComplete(REQUEST_COUNT);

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
                // Offline, the spinner is ended here, because getData would return without ending
                // it.
                if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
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

                // Advanced before the request so getData sends the next page. onError steps it
                // back if the request fails.
                pages++;
                getData();
            }
        });

    }

    @Override
    protected int setContentView() {
        // The layout must contain an LRecyclerView with the id recyclerView, which init casts.
        return R.layout.fragment_order_all;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Replies still in flight arrive after this point and rely on this flag to skip view
        // updates.
        isDestory = true;
    }
}
