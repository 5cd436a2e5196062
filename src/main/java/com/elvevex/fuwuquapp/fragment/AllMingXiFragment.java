/*
 * Lazily loads a paged list of records for the stored "userId" into a pull-to-refresh, load-more
 * LRecyclerView. init builds the Api client and the list, initEvent wires the refresh and
 * load-more listeners, and lazyLoad makes the first request. Every request goes through getData,
 * which reads the shared pages counter and a tag: tag 1 replaces the list and any other tag
 * appends to it. Load-more raises pages before requesting, and the failure paths in getData step
 * it back down. The isDestory flag, set in onDestroy, makes late responses return before they
 * update the list.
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
import com.elvevex.fuwuquapp.adapter.MingXiAdapter;
import com.elvevex.fuwuquapp.bean.DHJLBean;
import com.elvevex.fuwuquapp.bean.DHJLListBean;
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

//全部明细
public class AllMingXiFragment extends LazyLoadFragment {
    private LRecyclerView recyclerView;
    /**
     * Backing list handed to MingXiAdapter; it is changed in place and passed to setDatas again
     * after each change.
     */
    private List<DHJLListBean> datas = new ArrayList<>();
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private MingXiAdapter adapter;
    private Api retrofit;
    /**
     * Passed only to refreshComplete to end the loading state; it is not sent with the request.
     */
    private static int REQUEST_COUNT = 10;
    /**
     * 1-based page number sent as text, so pages 3 becomes "3"; lazyLoad and refresh reset it to
     * 1, and load-more increments it.
     */
    int pages = 1;


    @Override
    public void init() {
        super.init();
        // getData uses this client, so init must run before any request.
        retrofit = new RetrofitManager().createReq(Api.class);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(22);
        adapter = new MingXiAdapter(getActivity(), datas);
        // LRecyclerViewAdapter wraps MingXiAdapter so LRecyclerView can add its refresh header and
        // load-more footer around the rows.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        // Footer texts for the loading, no-more-data and network-error states, in that order.
        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
    }

    @Override
    protected void lazyLoad() {
        // Resets to the first page and uses tag 1, so the list is replaced rather than appended
        // to.
        pages = 1;
        getData(1);
    }

    /**
     * tag 1 means replace and any other value means append. With no network it returns without a
     * request; both listeners check the network first, so they can end the loading state
     * themselves.
     */
    public void getData(final int tag) {
        if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
            return;
        }
        // The dialog is dismissed at the top of onNext, and in onError only when the fragment is
        // not destroyed.
        showProgressDialog();
        retrofit.getJiFenMXList(MMKVUtils.decodeString("userId"), pages + "", "").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DHJLBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        
                    }

                    @Override
                    public void onNext(DHJLBean dhjlBean) {
                        dismissProgressDialog();
                        if (dhjlBean == null) {
                            Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        // Only code "1" changes the list; any other code leaves the list as it was,
                        // steps a load-more page back and ends the loading state.
                        if (TextUtils.equals(dhjlBean.getCode(), "1")) {
                            // Clearing before adding makes a refresh show only page 1. If page 1
                            // is empty, the list ends up empty and the footer is set to no-more.
                            if (tag == 1) {
                                datas.clear();
                                adapter.setDatas(datas);
                            }
                            if (dhjlBean.getOrder_list() != null && dhjlBean.getOrder_list().size() > 0) {
                                datas.addAll(dhjlBean.getOrder_list());
                                adapter.setDatas(datas);
                            } else {
                                // An empty page marks the end. For example, load-more asks for
                                // page 4, gets no rows, and the footer switches to "没有更多数据...".
                                recyclerView.setNoMore(true);
                            }
                            // Ends both the pull-refresh spinner and the load-more footer state.
                            recyclerView.refreshComplete(REQUEST_COUNT);
                        } else {
                            if (tag != 1) {
                                pages--;
                            }
                            recyclerView.refreshComplete(REQUEST_COUNT);
                            Toast.makeText(getActivity(), R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        // Undoes the ++pages from load-more so the same page is requested next
                        // time. For example, pages goes 2 to 3, the request fails, pages returns
                        // to 2, and the next scroll asks for 3 again.
                        if (tag != 1) {
                            pages--;
                        }
                        recyclerView.refreshComplete(REQUEST_COUNT);
                        // A timeout is detected by the exception class name in its string form;
                        // every other error gets the generic message.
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
                // With no network, a refresh only stops the spinner; pages and the list stay as
                // they were.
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
                // The increment must come before getData because getData reads pages; tag 2
                // appends the new rows.
                ++pages;
                getData(2);
            }
        });
    }

    /**
     * Set only in onDestroy and read by both response callbacks in getData.
     */
    private boolean isDestory = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }

    @Override
    protected int setContentView() {
        // This layout must hold an LRecyclerView with id recyclerView, because init casts to that
        // type.
        return R.layout.fragment_order_all;
    }

}
