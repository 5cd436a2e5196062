/*
 * Shows the current user's redemption records as a paged list with pull-to-refresh and load-more.
 * Each page comes from getJiFenDHList using the stored userId, the status text "兑换成功", the page
 * number and "2". The shared pages counter links the triggers: initData and refresh reset it to 1
 * and call getData(1), which replaces the list. Load-more increments it and calls getData(2),
 * which appends, and if that request fails the counter goes back down. An empty or null page sets
 * the list's no-more state, and refreshComplete stops the loading indicator after each response.
 */
package com.elvevex.fuwuquapp.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.DuiHuanJiLuAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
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

import org.xutils.view.annotation.ViewInject;

/**
 *
 *@function  兑换记录
 *
 */
public class DuiHuanJiLuActivity extends BaseActivity {
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.recyclerView)
    private LRecyclerView recyclerView;
    private DuiHuanJiLuAdapter adapter;
    /**
     * Passed to refreshComplete after every load to stop the refresh or load-more indicator; value
     * 10.
     */
    private static int REQUEST_COUNT = 10;
    private List<DHJLListBean> datas = new ArrayList<>();
    private Api retrofit;
    /**
     * One-based page number sent to the server as a string; getData reads it rather than taking a
     * page argument.
     */
    int pages = 1;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private boolean isDestory = false;

    @Override
    public void initView() {

    }

    @Override
    public void init() {
        retrofit = new RetrofitManager().createReq(Api.class);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(22);
        adapter = new DuiHuanJiLuAdapter(this, datas);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        // Footer texts, in order, for loading more, no more data, and a network failure with a tap
        // to retry.
        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
        datas.clear();
    }

    @Override
    public void initEvent() {
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, refreshComplete still runs so the pull-to-refresh spinner stops
                // even though nothing is requested.
                if (!NetworkUtils.isNetWorkAvailable(DuiHuanJiLuActivity.this)) {//判断网络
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
                if (!NetworkUtils.isNetWorkAvailable(DuiHuanJiLuActivity.this)) {//判断网络
                    // Checked before pages++, so an offline load-more leaves the page counter
                    // unchanged.
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                pages++;
                getData(2);
            }
        });
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        pages = 1;
        getData(1);
    }

    /**
     * tag 1 replaces the list and tag 2 appends to it; on failure, tag 2 also undoes the page
     * increment. When offline it returns without calling refreshComplete, so the callers check the
     * network themselves first.
     */
    public void getData(int tag) {
        if (!NetworkUtils.isNetWorkAvailable(this))//判断网络
            return;
        showProgressDialog();
        // The page is sent as pages + "", so page 3 goes out as "3"; the user id is read from MMKV
        // on every call.
        retrofit.getJiFenDHList(MMKVUtils.decodeString("userId"),"兑换成功",pages + "", "2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DHJLBean>() {

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory)
                            return;
                        dismissProgressDialog();
                        // Rolls back the increment from onLoadMore: if page 3 fails, pages returns
                        // to 2 and the next load-more asks for 3 again.
                        if (tag == 2)
                            pages--;
                        recyclerView.refreshComplete(REQUEST_COUNT);
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(DuiHuanJiLuActivity.this, R.string.timeout,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DuiHuanJiLuActivity.this,
                                    R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DHJLBean dataBean) {
                        dismissProgressDialog();
                        if (dataBean == null) {
                            Toast.makeText(DuiHuanJiLuActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory)
                            return;

                        if (TextUtils.equals(dataBean.getCode(), "1")) {
                            // On a refresh the old rows are dropped before the new page is added,
                            // so page 1 never duplicates earlier data.
                            if (tag == 1) {
                                datas.clear();
                                adapter.setDatas(datas);
                            }
                            // A null or empty order_list marks the list as having no more data;
                            // rows already shown stay as they were.
                            if (dataBean.getOrder_list() == null || dataBean.getOrder_list().size() <= 0) {
                                recyclerView.setNoMore(true);
                            } else {
                                datas.addAll(dataBean.getOrder_list());
                                adapter.setDatas(datas);
                            }
                            // Called on both the success path and the code-not-"1" path so the
                            // indicator always stops, except after the null-response or destroyed
                            // early returns.
                            recyclerView.refreshComplete(REQUEST_COUNT);

                        } else {
                            Toast.makeText(DuiHuanJiLuActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            recyclerView.refreshComplete(REQUEST_COUNT);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // From here on, the pending request callbacks see isDestory and return without touching
        // the list or toasts.
        isDestory = true;
    }

    @Override
    public int initLayout() {
        return R.layout.activity_duihuanjilu;
    }
}
