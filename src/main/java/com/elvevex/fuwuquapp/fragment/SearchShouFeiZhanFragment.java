/*
 * Searches by keyword through getShouFeiZhanList with the stored lng and lat, the keyword, the
 * page number and a page size of "1000", and lists the returned entries with ShouFeiZhanAdapter.
 * The keyword is given to the constructor and read back from the arguments in init. lazyLoad and
 * setData both reset pages to 1 and call getData(1). initEvent registers nothing, so no listener
 * moves pages and within this class every load replaces the rows. The response has no success
 * check: any non-null body that arrives before onDestroy updates the list.
 */
package com.elvevex.fuwuquapp.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.Toast;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.ShouFeiZhanAdapter;
import com.elvevex.fuwuquapp.bean.SFZBean;
import com.elvevex.fuwuquapp.bean.ShouFeiZhanBean;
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

public class SearchShouFeiZhanFragment extends LazyLoadFragment {

    private List<ShouFeiZhanBean> datas = new ArrayList<>();
    private ShouFeiZhanAdapter adapter;
    private String searchInfo;
    /**
     * Reset to 1 by lazyLoad and never raised inside this class.
     */
    int pages = 1;
    private static int REQUEST_COUNT = 1000;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LRecyclerView recyclerView;
    private Api retrofit;
    /**
     * Set by onDestroy and never cleared here; the callbacks check it so a late response leaves
     * the list alone.
     */
    private boolean isDestory = false;

    public SearchShouFeiZhanFragment(String searchInfo) {
        this.searchInfo = searchInfo;
        Bundle args = new Bundle();
        args.putString("searchInfo", searchInfo);
        setArguments(args);
    }

    public SearchShouFeiZhanFragment() {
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
        adapter = new ShouFeiZhanAdapter(datas, getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
        // Both gestures are off, so content arrives through lazyLoad or setData.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
    }

    /**
     * Lets a caller reload page 1 with the keyword already held.
     */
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
     * tag 1 clears the rows before adding; other values only append. With no network it returns
     * before the dialog shows, so the list and pages are unchanged.
     */
    public void getData(int tag) {
        if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
            return;
        }
        showProgressDialog();
        // Coordinates are read from MMKV storage at call time; the request runs on the io
        // scheduler and the callbacks on the main thread.
        retrofit.getShouFeiZhanList(MMKVUtils.decodeString("lng"),MMKVUtils.decodeString("lat"), searchInfo,pages+"", "1000").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SFZBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SFZBean commodityBean) {
                dismissProgressDialog();
                // A null body only shows a failure toast; the rows and the loading state stay as
                // they were.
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
                // An empty or missing list switches the footer to no-more and shows a toast; after
                // a tag 1 call the list is then empty.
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
                // After onDestroy the error is dropped; otherwise the dialog closes and a toast
                // follows, with no page rollback since pages never advances here.
                if (isDestory) return;
                dismissProgressDialog();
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

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }

}
