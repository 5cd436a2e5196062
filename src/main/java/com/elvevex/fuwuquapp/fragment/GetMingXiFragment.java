/*
 * Shows a paged list fetched for the user id stored in MMKV, with pull-to-refresh and load-more.
 * init builds the Retrofit client and hands the datas list to the adapter. LazyLoadFragment calls
 * lazyLoad once the view exists and the fragment is visible. First load and refresh reset pages to
 * 1 and call getData(1), which replaces the list. Load-more raises pages first and calls
 * getData(2), which appends. The tag, not pages, decides whether to replace or append, and a
 * failed load-more lowers pages by one so the next attempt asks for the same page.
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

public class GetMingXiFragment extends LazyLoadFragment {
    private MingXiAdapter adapter;
    /**
     * Handed to the adapter when it is built; each clear or addAll here is followed by
     * adapter.setDatas with this same list.
     */
    private List<DHJLListBean> datas = new ArrayList<>();
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Passed to refreshComplete on every path below that ends a refresh or load-more.
     */
    private static int REQUEST_COUNT = 10;
    private Api retrofit;
    /**
     * Page to request, starting at 1; raised before a load-more request and lowered again when
     * that request fails.
     */
    int pages = 1;
    /**
     * Set in onDestroy; callbacks of requests still in flight check it and leave the list and
     * views alone once it is true.
     */
    private boolean isDestory = false;

    @Override
    public void init() {
        super.init();
        // getData depends on this client, and LazyLoadFragment.onCreateView calls init before its
        // first lazyLoad.
        retrofit = new RetrofitManager().createReq(Api.class);

        // findViewById searches the view inflated in onCreateView, which exists by the time init
        // runs.
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);                                    //设置刷新样式
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(22);
        adapter = new MingXiAdapter(getActivity(), datas);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");

    }

    @Override
    protected void lazyLoad() {
        // lazyLoad runs again each time the fragment becomes visible, so each return to it reloads
        // page 1 and replaces the list.
        pages = 1;
        getData(1);
    }

    /**
     * tag 1 replaces the list with the response and any other value appends to it; the page sent
     * is pages at call time. Without network it returns before any request.
     */
    public void getData(final int tag) {
        if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
            return;
        }
        showProgressDialog();
        // Runs on the io scheduler and delivers on the main thread, so the callbacks below may
        // touch views.
        retrofit.getJiFenMXList(MMKVUtils.decodeString("userId"), pages + "", "1")
                .subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DHJLBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DHJLBean dhjlBean) {
                // Dismissed before the checks so the dialog does not stay up on the early returns.
                dismissProgressDialog();
                // A null body returns before refreshComplete and before any rollback of pages.
                if (dhjlBean == null) {
                    Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isDestory) {
                    return;
                }
                // Only a code of exactly "1" changes the list. Any other code leaves the list as it
                // was, steps a load-more page back and ends the refresh indicator.
                if (dhjlBean.getCode() != null && TextUtils.equals(dhjlBean.getCode(), "1")) {
                    if (tag == 1) {
                        datas.clear();
                        adapter.setDatas(datas);
                    }

                    // An empty or missing list ends paging: setNoMore stops further load-more, and
                    // pages keeps the value it was sent with.
                    if (dhjlBean.getOrder_list() != null && dhjlBean.getOrder_list().size() > 0) {
                        datas.addAll(dhjlBean.getOrder_list());
                        adapter.setDatas(datas);
                    } else {
                        recyclerView.setNoMore(true);
                    }
                    recyclerView.refreshComplete(REQUEST_COUNT);
                } else {
                    // Only a load-more rolls back; for example, load-more raised pages from 2 to
                    // 3, a bad code returns it to 2, and the next scroll asks for page 3 again.
                    if (tag != 1) {
                        pages--;
                    }
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    Toast.makeText(getActivity(), R.string.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                if (isDestory) {
                    return;
                }
                if (tag != 1) {
                    pages--;
                }
                recyclerView.refreshComplete(REQUEST_COUNT);
                // Timeouts are recognised by the exception's string form containing that class
                // name.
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
                // The indicator is ended here because getData would return without a request and
                // nothing else would end it.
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
                // Raised before the call so getData sends the new page; the failure paths undo it.
                pages++;
                getData(2);
            }
        });
    }


    @Override
    protected int setContentView() {
        return R.layout.fragment_order_all;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }
}
