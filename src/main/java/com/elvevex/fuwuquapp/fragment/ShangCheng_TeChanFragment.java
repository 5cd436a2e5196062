/*
 * Shows a paged list of goods requested with the fixed code "1001001", laid out as a two-column
 * grid or a single list depending on the stored "isGrid" flag. init and setLayout install a layout
 * manager and wrap a new adapter around the shared datas list. lazyLoad and the pull-to-refresh
 * and load-more listeners call getData, whose main-thread callbacks update datas and end the
 * loading state. pages is shared state: refresh sets it to 1, and load-more raises it before
 * requesting. Failed load-mores lower it again so the same page is retried.
 */
package com.elvevex.fuwuquapp.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.ShangCheng_ZongHeAdapter;
import com.elvevex.fuwuquapp.bean.ZongHeBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ShangCheng_TeChanFragment extends LazyLoadFragment {
    /**
     * Single list instance given to each new adapter; refreshes clear it in place and pages are
     * appended to it.
     */
    private List<GoodsBean> datas = new ArrayList<GoodsBean>();
    private ShangCheng_ZongHeAdapter adapter;
    /**
     * Current page; incremented by onLoadMore, reset by refresh and lazyLoad, and decremented by
     * failed load-more callbacks.
     */
    int pages = 1;
    /**
     * Items per page, sent to the server as a string and passed to refreshComplete.
     */
    private static int REQUEST_COUNT = 10; /// 每次请求的个数

    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LRecyclerView recyclerView;
    private Api retrofit;
    //标记解绑事件
    private boolean isDestory = false;

    private boolean isGridLayout=true;

    /**
     * Chooses the layout manager from "isGrid" (default true): two spans for the grid, otherwise a
     * vertical list. The adapter setup is identical in both branches.
     */
    @Override
    public void init() {
        super.init();
        retrofit = new RetrofitManager().createReq(Api.class);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        isGridLayout = MMKVUtils.decodeBol("isGrid", true);
        if (isGridLayout){
            GridLayoutManager layoutManager_gird = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(layoutManager_gird);
            recyclerView.setRefreshProgressStyle(23);
            recyclerView.setLoadingMoreProgressStyle(22);
            // The adapter is built over datas, so later changes go through adapter.setDatas with
            // this same list.
            adapter = new ShangCheng_ZongHeAdapter(getActivity(), datas);
            mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
            recyclerView.setAdapter(mLRecyclerViewAdapter);
            recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
        }else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setRefreshProgressStyle(23);
            recyclerView.setLoadingMoreProgressStyle(22);
            adapter = new ShangCheng_ZongHeAdapter(getActivity(), datas);
            mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
            recyclerView.setAdapter(mLRecyclerViewAdapter);
            recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
        }
    }

    /**
     * Starts a clean first load: the destroyed flag is cleared and page 1 is fetched as a refresh.
     */
    @Override
    protected void lazyLoad() {
        isDestory = false;
        pages = 1;//记得重置
        getData(1, pages);
    }

    /**
     * Lets a caller apply a changed "isGrid" value; a no-op before init, otherwise it replaces the
     * layout manager and both adapters.
     */
    public void setLayout(){
        if (recyclerView==null){
            return;
        }
        isGridLayout = MMKVUtils.decodeBol("isGrid", true);
        if (isGridLayout){
            GridLayoutManager layoutManager_gird = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(layoutManager_gird);
            recyclerView.setRefreshProgressStyle(23);
            recyclerView.setLoadingMoreProgressStyle(22);
            adapter = new ShangCheng_ZongHeAdapter(getActivity(), datas);
            mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
            recyclerView.setAdapter(mLRecyclerViewAdapter);
            recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
        }else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setRefreshProgressStyle(23);
            recyclerView.setLoadingMoreProgressStyle(22);
            adapter = new ShangCheng_ZongHeAdapter(getActivity(), datas);
            mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
            recyclerView.setAdapter(mLRecyclerViewAdapter);
            recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
        }
    }

    /**
     * The tag decides how results are merged: 1 clears datas first, 2 appends and undoes the page
     * increment if the request fails. Example: a refresh that returns 10 items leaves datas with
     * exactly those 10, and a following load-more for page 2 adds its items after them. Without
     * network it does nothing, not even stop the spinner.
     */
    public void getData(int tag, int page) {
        if (!NetworkUtils.isNetWorkAvailable(getActivity()))//没有网络
        {
            return;
        } else {
            showProgressDialog();
        }
        // Only the category literal differs from a plain list request; longitude and latitude are
        // read from MMKV at each call.
        retrofit.getZongHeList(MMKVUtils.decodeString(
                "lng"), MMKVUtils.decodeString("lat"), "3", "1001001", page + "", REQUEST_COUNT + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ZongHeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ZongHeBean bean) {
                        dismissProgressDialog();
                        if (bean == null) {
                            Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Checked after the dialog is dismissed, so a destroyed fragment skips
                        // only the list and view updates.
                        if (isDestory) {
                            return;
                        }
                        // Any other success value leaves the list unchanged and only ends the
                        // loading state.
                        if (TextUtils.equals(bean.getSuccess(), "true")) {
                            if (tag == 1)//如果是刷新
                            {
                                datas.clear();
                                adapter.setDatas(datas);
                            }
                            // A null or empty page turns on the no-more footer instead of
                            // appending.
                            if (bean.getGoodsDetailsList() != null && bean.getGoodsDetailsList().size() > 0) {
                                datas.addAll(bean.getGoodsDetailsList());
                                adapter.setDatas(datas);
                            } else {
                                recyclerView.setNoMore(true);
                            }
                            // Ends the refresh or load-more state after a successful response.
                            recyclerView.refreshComplete(REQUEST_COUNT);
                        } else {
                            // Only load-more rolls back, e.g. a failed request for page 5 returns
                            // pages to 4.
                            if (tag == 2) {
                                pages--;
                            }
                            recyclerView.refreshComplete(REQUEST_COUNT);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Nothing here runs after destruction, including dismissing the dialog and
                        // the rollback of pages.
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        if (tag == 2) {
                            pages--;
                        }
                        recyclerView.refreshComplete(REQUEST_COUNT);
                        // Matches on the exception text to choose the timeout message over the
                        // generic one.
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
        //设置下拉刷新监听
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without network it just ends the pull-to-refresh spinner, and datas is left
                // unchanged.
                if (!NetworkUtils.isNetWorkAvailable(getActivity()))//没有网络
                {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                } else {
                    pages = 1;
                    getData(1, pages);
                }
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Without network the spinner is stopped and pages is left unchanged; otherwise
                // the next page is requested as tag 2.
                if (!NetworkUtils.isNetWorkAvailable(getActivity()))//没有网络
                {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                } else {
                    pages++;
                    getData(2, pages);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the fragment so that responses arriving after destruction leave views untouched;
        // lazyLoad resets it to false.
        isDestory = true;
    }

    /**
     * Supplies the layout whose recyclerView init looks up.
     */
    @Override
    protected int setContentView() {
        return R.layout.fragment_shangcheng_zonghe;
    }
}
