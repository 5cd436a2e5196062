/*
 * Shows a paged list of ratings for the item whose id comes in the intent, with pull-to-refresh
 * and load-more. The pages field holds the page being requested: a refresh resets it to 1 and
 * calls getData(1), which replaces the list, while load-more advances it and calls getData(2),
 * which appends. A failed load-more steps pages back, so the next attempt asks for the same page.
 * A successful reply with an empty or missing list marks the footer as having no more data.
 */
package com.elvevex.fuwuquapp.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.PingJiaListAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.PingJiaBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class GoodsPingJiaListActivity extends BaseActivity {

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;

    /**
     * Page size sent as the string "10". The field is static and not final, so every instance
     * shares it.
     */
    private static int REQUEST_COUNT = 10;
    private PingJiaListAdapter adapter = null;
    private List<PingJiaBean.PJBean> datas = new ArrayList<>();
    private Api retrofit;
    private boolean isDestory = false;
    private String id = "";
    /**
     * One-based page number, read by getData when it builds the request.
     */
    int pages = 1;

    @Override
    public int initLayout() {
        return R.layout.activity_pingjia_list;
    }

    @Override
    public void init() {
        id = getIntent().getStringExtra("id");
        retrofit = new RetrofitManager().createReq(Api.class);
        // With this set, the footer stays right after the last item once no more data is reported.
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new PingJiaListAdapter(this, datas);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsPingJiaListActivity.this.finish();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (!NetworkUtils.isNetWorkAvailable(GoodsPingJiaListActivity.this)) {
                    refreshLayout.finishRefresh(false);
                    return;
                }
                // Reset before the call so that getData asks for the first page.
                pages = 1;
                getData(1);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (!NetworkUtils.isNetWorkAvailable(GoodsPingJiaListActivity.this)) {
                    refreshLayout.finishLoadMore(false);
                    return;
                }
                // The counter advances before the request. getData reads it when it builds the
                // call and steps it back when the load-more fails.
                pages++;
                getData(2);
            }
        });
    }

    @Override
    public void initData() {
        // The first load runs with pages still at 1 and replaces the (empty) list.
        getData(1);
    }

    /**
     * tag 1 means a refresh that replaces datas, and any other value means a load-more that
     * appends; the callbacks read tag to choose which footer or header state to finish.
     */
    public void getData(int tag) {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }

        showProgressDialog();
        // Both numbers go out as strings, e.g. page 3 with count 10 becomes "3" and "10".
        retrofit.getGoodsPingJiaList(id , "" + pages , "" + REQUEST_COUNT)
                .subscribeOn(Schedulers.io())//在io线程执行
                .observeOn(AndroidSchedulers.mainThread())//在主线程执行
                .subscribe(new Observer<PingJiaBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PingJiaBean result) {
                        dismissProgressDialog();
                        if (result == null) {
                            Toast.makeText(GoodsPingJiaListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        } else {
                            if (isDestory) {
                                return;
                            }
                            if (TextUtils.equals(result.getSuccess(), "true")) {
                                // On refresh the old rows are cleared before the new page is
                                // added, so no stale rows remain.
                                if (tag == 1) {
                                    datas.clear();
                                    adapter.setDatas(datas);
                                    refreshLayout.finishRefresh();
                                }
                                // A page with rows is appended. An empty or null list ends loading
                                // with no more data, and this applies on refresh too when the
                                // first page is empty. For example, if page 3 comes back empty,
                                // pages stays 3 and the footer shows no more data.
                                if (result.getList() != null && result.getList().size() > 0) {
                                    datas.addAll(result.getList());
                                    adapter.setDatas(datas);
                                    refreshLayout.finishLoadMore();
                                } else {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            } else {
                                // When the server does not report success, a refresh only fails
                                // its header. A load-more also undoes the increment, e.g. a failed
                                // page 3 returns pages to 2.
                                if (tag == 1) {
                                    refreshLayout.finishRefresh(false);
                                } else {
                                    pages--;
                                    refreshLayout.finishLoadMore(false);
                                }
                                Toast.makeText(GoodsPingJiaListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After destroy nothing runs, including the dialog dismissal and the page
                        // rollback.
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        if (tag == 1) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            pages--;
                            refreshLayout.finishLoadMore(false);
                        }
                        // Timeouts are told apart by the exception class name in its toString
                        // text.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(GoodsPingJiaListActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(GoodsPingJiaListActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }
}
