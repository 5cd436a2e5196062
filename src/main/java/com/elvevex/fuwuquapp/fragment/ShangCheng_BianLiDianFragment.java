/*
 * Shows a paged list of convenience-store merchants in an LRecyclerView, requested with the
 * latitude and longitude stored in MMKV. The first visible load (lazyLoad) and pull-to-refresh
 * both request page 1 with tag 1, which replaces the list. Load-more increments pages and requests
 * with tag 2, which appends to it. A failed load-more steps pages back so the same page is asked
 * for again next time. isDestory stops callbacks after destroy from touching the views.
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
import com.elvevex.fuwuquapp.adapter.BianLiDianListAdapter;
import com.elvevex.fuwuquapp.bean.BianLiDianBean;
import com.elvevex.fuwuquapp.bean.MerchantBean;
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

public class ShangCheng_BianLiDianFragment extends LazyLoadFragment {

    LRecyclerView recyclerView;
    private List<BianLiDianBean> datas = new ArrayList<>();
    private BianLiDianListAdapter adapter;
    private Api retrofit;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Passed to every refreshComplete call, whether the request succeeded, failed or was skipped.
     */
    private static int REQUEST_COUNT = 10;
    /**
     * The 1-based page number of the most recent request.
     */
    int pages = 1;
    private boolean isDestory = false;

    @Override
    protected int setContentView() {
        return R.layout.fragment_shangcheng_bianlidian;
    }

    @Override
    public void init() {
        super.init();
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);

        retrofit = new RetrofitManager().createReq(Api.class);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(22);
        // The adapter shares the datas list, and setDatas is called after each change so the
        // adapter picks up the new contents.
        adapter = new BianLiDianListAdapter(getActivity(), datas);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);

        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
    }

    @Override
    protected void lazyLoad() {
        isDestory = false;
        pages = 1;
        // Tag 1 means the first page replaces whatever is in the list.
        getData(1, pages);
    }

    /**
     * Tag 1 clears the list before adding results; any other tag appends. Without a network
     * connection it returns before showing the progress dialog. Example: pages is 3 and load-more
     * raises it to 4; if the request errors, pages returns to 3, so the next load-more asks for
     * page 4 again.
     */
    public void getData(final int tag, int page) {
        if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
            return;
        }
        showProgressDialog();
        // The page is sent as a string, and the stored coordinates are read when each request is
        // made.
        retrofit.getBianLiDianList(page + "", MMKVUtils.decodeString("lng"), MMKVUtils.decodeString("lat"), "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MerchantBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MerchantBean bean) {
                        // The dialog is dismissed before the null and destroy checks so it never
                        // stays on screen after a response.
                        dismissProgressDialog();
                        if (bean == null) {
                            Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        // Only the string "true" counts as success; any other value leaves the
                        // list unchanged and only ends the loading state.
                        if (TextUtils.equals(bean.getSuccess(), "true")) {
                            if (tag == 1) {
                                datas.clear();
                                adapter.setDatas(datas);
                            }
                            // A null or empty merchant list marks the end of the data. On a
                            // refresh this also leaves the list empty, because it was cleared just
                            // before.
                            if (bean.getMerchantList() != null && bean.getMerchantList().size() > 0) {
                                datas.addAll(bean.getMerchantList());

                                adapter.setDatas(datas);
                            } else {
                                recyclerView.setNoMore(true);
                            }
                            // refreshComplete ends whichever indicator is active, either refresh
                            // or load-more.
                            recyclerView.refreshComplete(REQUEST_COUNT);
                        } else {
                            if (tag != 1) {
                                pages--;
                            }
                            recyclerView.refreshComplete(REQUEST_COUNT);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After destroy the callback returns before dismissing the dialog or
                        // changing pages.
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        if (tag != 1) {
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
                // Without a network connection the refresh indicator is ended at once; otherwise
                // it would keep spinning because getData returns before any request is made.
                if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                pages = 1;
                getData(1, pages);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The connection is checked before pages++, so a skipped load-more does not
                // advance the page number.
                if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                // Incremented before the request; a failed request steps it back.
                pages++;
                getData(2, pages);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }
}
