/*
 * Shows search results for one keyword as a vertical list, fetched from getShouYeFuWuQuList with
 * the stored lng and lat, the keyword, the page number and a page size of "1000". The keyword
 * enters through the one-argument constructor, which also puts it in the arguments that init reads
 * back. init builds the list around a ServiceAdapter, then lazyLoad and setData reset pages to 1
 * and call getData(1). getData's callbacks run on the main thread and share datas, pages and
 * isDestory with the refresh and load-more listeners from initEvent, which needs recyclerView set
 * by init first.
 */
package com.elvevex.fuwuquapp.fragment;

import android.os.Bundle;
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

public class SearchFuWuQuFragment extends LazyLoadFragment {

    private List<FuWuQuBean> datas = new ArrayList<>();
    private ServiceAdapter adapter;
    private String searchInfo;
    /**
     * Page number sent as text with each request; first-page loads reset it to 1, load-more raises
     * it, and a failed later page lowers it again.
     */
    int pages = 1;
    private static int REQUEST_COUNT = 1000;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LRecyclerView recyclerView;
    private Api retrofit;
    /**
     * Set by onDestroy and never cleared in this class; the callbacks check it so they leave the
     * list alone once the fragment is gone.
     */
    private boolean isDestory = false;

    public SearchFuWuQuFragment(String searchInfo) {
        this.searchInfo = searchInfo;
        Bundle args = new Bundle();
        args.putString("searchInfo", searchInfo);
        setArguments(args);
    }

    public SearchFuWuQuFragment() {
    }

    @Override
    public void init() {
        super.init();
        // arguments survive the fragment's recreation by the system, the fields don't
        searchInfo = getArguments().getString("searchInfo");
        retrofit = new RetrofitManager().createReq(Api.class);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(22);
        adapter = new ServiceAdapter(datas, getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
        // Both gestures start off, so content arrives through lazyLoad or setData.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
    }

    public void setData(){
        lazyLoad();
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_shoufeizhan;
    }

    @Override
    protected void lazyLoad() {
        pages = 1;
        getData(1);
    }

    /**
     * tag 1 replaces the rows; any other value (load-more passes 2) appends them and steps pages
     * back by one on failure. Without network it returns before the dialog appears, so no callback
     * runs.
     */
    public void getData(int tag) {
        if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
            return;
        }
        showProgressDialog();
        // Coordinates are read from MMKV storage at call time; the request runs on the io
        // scheduler and its callbacks on the main thread, where the views can be touched.
        retrofit.getShouYeFuWuQuList(MMKVUtils.decodeString("lng"),MMKVUtils.decodeString("lat"), searchInfo,pages+"", "1000").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ServiceBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ServiceBean commodityBean) {
                dismissProgressDialog();
                // A null body only shows a failure toast: rows and pages stay as they were and
                // refreshComplete is not called.
                if (commodityBean == null) {
                    Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }


                if (isDestory) {       //加载过程中Activity已经退出
                    return;
                }

                if (tag == 1) {       //获取的是第一页的数据，清除原有数据
                    datas.clear();
                    adapter.setDatas(datas);
                }
                // An empty or missing list marks the end: the footer switches to no-more and a
                // toast shows, e.g. a load-more for page 3 that returns nothing leaves pages at 3.
                if (commodityBean.getList() != null && commodityBean.getList().size() > 0) {
                    datas.addAll(commodityBean.getList());
                    adapter.setDatas(datas);
                } else {    //已经到了最后一页
                    recyclerView.setNoMore(true);
                    showToast("暂无数据哦～");
                }

                recyclerView.refreshComplete(REQUEST_COUNT);
            }

            @Override
            public void onError(Throwable e) {
                if (isDestory) return;
                dismissProgressDialog();
                // For example a failed page 2 returns pages to 1, so the next load-more asks for
                // page 2 again; first-page loads keep pages at 1.
                if (tag != 1) {
                    pages--;
                }
                recyclerView.refreshComplete(REQUEST_COUNT);
                // Timeouts are recognised by the exception's text rather than its type; anything
                // else gets the generic error string.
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

        // Pull-to-refresh restarts at page 1; without network it only closes the refresh
        // indicator.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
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
                // The page advances before the request and is stepped back if the request
                // fails.
                pages++;
                getData(2);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }

}
