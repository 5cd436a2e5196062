/*
 * Searches goods by keyword through getGoodsListById, sending an empty first argument, the
 * keyword, the page number and a page size of "10000", and shows the results with
 * BianLiDianGoodsListAdapter. The keyword is given to the constructor and read back from the
 * arguments in init. lazyLoad clears isDestory, resets pages to 1 and calls getData(1); the
 * refresh and load-more listeners from initEvent also go through getData and share pages with it.
 * A response changes the rows only when its success field is the string "true"; any other value
 * shows the server's result text instead.
 */
package com.elvevex.fuwuquapp.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.BianLiDianGoodsListAdapter;
import com.elvevex.fuwuquapp.bean.DiaoPeiBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchGoodsFragment extends LazyLoadFragment {

    private List<GoodsBean> datas = new ArrayList<>();
    private BianLiDianGoodsListAdapter adapter;
    private String searchInfo;

    public SearchGoodsFragment(String searchInfo) {
        this.searchInfo = searchInfo;
        Bundle args = new Bundle();
        args.putString("searchInfo", searchInfo);
        setArguments(args);
    }

    public SearchGoodsFragment() {
    }

    /**
     * Assigned in init; initEvent and the callbacks use it, so init has to run before them.
     */
    LRecyclerView recyclerView;

    int pages = 1;
    private static int REQUEST_COUNT = 10000;

    private Api retrofit;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Cleared by lazyLoad and set by onDestroy; while it is true, responses leave the list alone.
     */
    private boolean isDestory = false;

    @Override
    public void init() {
        super.init();
        // arguments survive the fragment's recreation by the system, the fields don't
        searchInfo = getArguments().getString("searchInfo");
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        retrofit = new RetrofitManager().createReq(Api.class);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(22);
        adapter = new BianLiDianGoodsListAdapter(getActivity(), datas);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");

        // The footer starts in the no-more state and both gestures are off, so the first rows come
        // from lazyLoad.
        recyclerView.setNoMore(true);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_shangcheng_bianlidian;
    }

    @Override
    protected void lazyLoad() {
        // Clearing the flag lets this load's responses update the list even if onDestroy set it
        // earlier.
        isDestory = false;
        pages = 1;
        getData(1);
    }


    /**
     * tag 1 replaces the rows; other values (load-more passes 2) append and undo the page step on
     * failure. With no network it returns before the dialog shows.
     */
    public void getData(int tag) {

        if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
            return;
        }
        showProgressDialog();
        // The page number is sent as text, e.g. 2 as "2"; callbacks arrive on the main thread.
        retrofit.getGoodsListById("", searchInfo, pages + "", "10000").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DiaoPeiBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DiaoPeiBean groupBuyingBean) {
                dismissProgressDialog();
                // A null body only shows a failure toast; rows, pages and the loading state are
                // left as they were.
                if (groupBuyingBean == null) {
                    Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }


                if (isDestory) {       //加载过程中Activity已经退出
                    return;
                }

                // A null success field fails this check, since TextUtils.equals treats null and
                // "true" as unequal.
                if (TextUtils.equals(groupBuyingBean.getSuccess(), "true")) {
                    if (tag == 1) {       //获取的是第一页的数据，清除原有数据
                        datas.clear();
                        adapter.setDatas(datas);
                    }
                    // An empty list marks the end without stepping pages back, so a load-more for
                    // page 3 that returns nothing leaves pages at 3.
                    if (groupBuyingBean.getGoodsDetailsList() != null && groupBuyingBean.getGoodsDetailsList().size() > 0) {
                        datas.addAll(groupBuyingBean.getGoodsDetailsList());
                        adapter.setDatas(datas);
                    } else {    //已经到了最后一页
                        recyclerView.setNoMore(true);
                        showToast("暂无数据哦～");
                    }
                    // Ends the view's refresh or load-more state on success.
                    recyclerView.refreshComplete(REQUEST_COUNT);
                } else {
                    // Shows the server's own result text; rows stay as they were, a load-more
                    // page is stepped back and the loading state ends.
                    if (tag != 1) {
                        pages--;
                    }
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    Toast.makeText(getActivity(), groupBuyingBean.getResult(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isDestory) return;
                dismissProgressDialog();
                // Same rollback as the unsuccessful branch: a failed page 2 puts pages back to 1,
                // so retrying asks for 2 again.
                if (tag != 1) {
                    pages--;
                }
                recyclerView.refreshComplete(REQUEST_COUNT);
                // Timeouts are recognised by the exception's text; anything else gets the generic
                // error string.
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

        // Pull-to-refresh restarts at page 1; without network it only ends the refresh indicator.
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
        // Responses arriving after this leave the list untouched until lazyLoad clears the flag.
        isDestory = true;
    }
}
