/*
 * Shows a paged list of brand entries with pull-to-refresh and load-more, fetched through
 * Api.getPinPaiList using the stored "lng" and "lat" values. Both the refresh and load-more
 * listeners set or advance the shared page counter and then call getData, whose tag tells the
 * response handler to replace the list (1) or append to it (2). Responses arrive on the main
 * thread, fill the datas list that the adapter also holds, and end the recycler view's loading
 * state. The isDestory flag, set in onDestroy, makes late callbacks skip list updates and error
 * toasts.
 */
package com.elvevex.fuwuquapp.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.PinPaiAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.PinPaiBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.server.CommonBean;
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
 * description: 品牌列表
 */

public class PinPaiActivity extends BaseActivity {

    /**
     * Api proxy from RetrofitManager, created in init; every getData call goes through it.
     */
    private Api retrofit;

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;

    @ViewInject(R.id.recycler_view)
    private LRecyclerView recyclerView;
    private PinPaiAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Page size: sent as the request's count parameter and passed to refreshComplete after each
     * response.
     */
    private static int REQUEST_COUNT = 10;

    /**
     * Backing list for PinPaiAdapter; getData clears or appends to it and then hands it to
     * setDatas.
     */
    private List<PinPaiBean> datas = new ArrayList<>();
    /**
     * 1-based page number: refresh resets it to 1, load-more raises it before the request, and a
     * failed load-more lowers it again.
     */
    int pages = 1;

    /**
     * Response callbacks check this so that they do not touch the list or show error toasts once
     * the activity is destroyed.
     */
    private boolean isDestory = false;

    @Override
    public int initLayout() {
        return R.layout.activity_pinpai;
    }

    @Override
    public void init() {
        retrofit = new RetrofitManager().createReq(Api.class);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // 设置头部加载样式
        recyclerView.setRefreshProgressStyle(23);
        // 设置底部加载样式
        recyclerView.setLoadingMoreProgressStyle(22);
        // The adapter and this activity share the same datas list, and LRecyclerViewAdapter wraps
        // it for the recycler view.
        adapter = new PinPaiAdapter(this, datas);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        //自定义底部加载提示文字
        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
    }

    @Override
    public void initView() {

    }

    @Override
    public void initEvent() {
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the refresh animation is ended at once, and the current list and
                // page number stay as they are.
                if(!NetworkUtils.isNetWorkAvailable(PinPaiActivity.this)){
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                // The page goes back to 1 so that getData(1) fetches the first page and the
                // response replaces the whole list.
                pages = 1;

                getData(1);
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(!NetworkUtils.isNetWorkAvailable(PinPaiActivity.this)){
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                // The page is advanced before the request so that getData sends the next page; for
                // example, page 2 becomes a request for page 3.
                pages ++;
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
        isDestory = false;
        pages = 1;
        // Tag 1 makes the first load replace the list rather than append to it.
        getData(1);
    }


    /**
     *  获取品牌列表数据，tag为1时清空原有数据
     */
    public void getData(final int tag) {

        // When offline, this returns without a dialog or a request; the listeners already end the
        // loading state themselves before calling it.
        if(!NetworkUtils.isNetWorkAvailable(this)){
            return ;
        }
        showProgressDialog();
        retrofit.getPinPaiList(MMKVUtils.decodeString("lng"),MMKVUtils.decodeString("lat"),pages+"",REQUEST_COUNT+"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonBean bean) {
                        dismissProgressDialog();
                        // A null response only hides the dialog and shows a failure toast.
                        if (bean == null) {
                            Toast.makeText(PinPaiActivity.this,"获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }

                        if (TextUtils.equals(bean.getSuccess(), "true")) {
                            // A refresh clears the list before appending, so reloading page 1
                            // replaces the entries instead of duplicating them.
                            if (tag == 1) {
                                datas.clear();
                                adapter.setDatas(datas);
                            }

                            // A null or empty page marks the end of the data, so the footer shows
                            // its no-more hint and further load-more stops.
                            if (bean.getList() != null && bean.getList().size() > 0) {
                                datas.addAll(bean.getList());
                                adapter.setDatas(datas);
                            } else {
                                recyclerView.setNoMore(true);
                            }
                            recyclerView.refreshComplete(REQUEST_COUNT);
                        } else {
                            Toast.makeText(PinPaiActivity.this,"获取数据失败", Toast.LENGTH_SHORT).show();
                            recyclerView.refreshComplete(REQUEST_COUNT);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        // This undoes the load-more increment: if moving from page 2 to 3 fails,
                        // the page goes back to 2, and the next load-more asks for 3 again; a
                        // refresh keeps pages at 1.
                        if (tag == 2 && pages > 1) {
                            pages--;
                        }
                        recyclerView.refreshComplete(REQUEST_COUNT);
                        // A timeout is recognised by the exception's string form and gets its own
                        // message.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(PinPaiActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PinPaiActivity.this,R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so that any response still in flight returns early.
        isDestory = true;
    }


}
