/*
 * Shows a vertical list with pull-to-refresh, filled from getGaoSuList. That call takes no
 * arguments, so each request asks for the same complete list. init wires an LRecyclerView around a
 * GaoSuAdapter over datas and turns load-more off. lazyLoad and pull-to-refresh call getData with
 * tag 1, which clears and refills datas. pages is updated by the listeners but never sent with the
 * request. isDestory, set in onDestroy, makes late callbacks return before they touch views.
 */
package com.elvevex.fuwuquapp.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.GaoSuAdapter;
import com.elvevex.fuwuquapp.bean.GaoSuBean;
import com.elvevex.fuwuquapp.bean.HighSpeed;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 首页高速
 */
public class GaoSuFragment extends LazyLoadFragment {


    private LRecyclerView recyclerView;
    private GaoSuAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Shared with GaoSuAdapter by reference and cleared and refilled in place.
     */
    private List<HighSpeed> datas = new ArrayList<>();
    private Api retrofit;
    int pages = 1;
    private static int REQUEST_COUNT = 10;

    @Override
    protected int setContentView() {
        return R.layout.fragment_shoufeizhan;
    }

    @Override
    public void init() {
        super.init();

        // Emptied so that a repeated init does not start with rows left from an earlier one.
        datas.clear();

        retrofit = new RetrofitManager().createReq(Api.class);

        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(manager);

        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(22);

        adapter = new GaoSuAdapter(datas, getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);

        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
        // With load-more disabled, only pull-to-refresh and lazyLoad lead to further requests.
        recyclerView.setLoadMoreEnabled(false);
    }

    @Override
    protected void lazyLoad() {
        // pages is reset but getGaoSuList does not use it; only tag 1 affects the result.
        pages = 1;
        getData(1);
    }

    /**
     * tag 1 clears datas before adding the response; other values add to what is already there.
     */
    public void getData(int tag) {

        if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
            return;
        }

        // Closed again in onNext, or in onError while the fragment is alive.
        showProgressDialog();

        // Work runs on the io scheduler, and the observer methods run on the main thread so they
        // can update the adapter and show toasts.
        retrofit.getGaoSuList()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<GaoSuBean>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(GaoSuBean bean) {

                                    // Dismissed first so the dialog closes even for a null body or
                                    // a destroyed fragment.
                                    dismissProgressDialog();

                                    if (bean == null) {
                                        Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    if (isDestory) {
                                        return;
                                    }

                                    // Clearing before the emptiness check means a refresh
                                    // returning no rows leaves an empty list rather than the
                                    // previous one.
                                    if (tag == 1)
                                    {
                                        datas.clear();
                                        adapter.setDatas(datas);
                                    }

                                    if (bean.getList() != null && bean.getList().size() > 0) {

                                        datas.addAll(bean.getList());
                                        adapter.setDatas(datas);
                                    }else {
                                        // A missing or empty list switches the footer to its
                                        // no-more state.
                                        recyclerView.setNoMore(true);
                                    }

                                    // Stops the refresh header animation for this response.
                                    recyclerView.refreshComplete(REQUEST_COUNT);
                                }

                                @Override
                                public void onError(Throwable e) {

                                    if (isDestory) {
                                        return;
                                    }

                                    dismissProgressDialog();
                                    // Ends the header even on failure; datas is untouched, so the
                                    // earlier rows stay visible.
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
                // Ends the header immediately, because getData would return without making a
                // request.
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

                pages += 1;

                getData(2);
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
