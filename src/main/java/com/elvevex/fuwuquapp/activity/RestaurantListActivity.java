/*
 * Shows a paged, searchable list of restaurants near the stored location in a pull-to-refresh
 * list. init builds the Retrofit Api and wraps RestaurantListAdapter in an LRecyclerViewAdapter
 * over the shared datas list. initEvent hooks up refresh, load-more, back and search, and initData
 * asks for page 1. Every load goes through getData, where tag 1 replaces the rows and tag 2
 * appends them. pages holds the page last asked for, and onRequestFailed steps it back when a
 * load-more fails.
 */
package com.elvevex.fuwuquapp.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.RestaurantListAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.CantingBean;
import com.elvevex.fuwuquapp.bean.RestaurantBean;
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

public class RestaurantListActivity extends BaseActivity {

    @ViewInject(R.id.recyclerView)
    private LRecyclerView recyclerView;
    private RestaurantListAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private Api retrofit;
    /**
     * The one list shared with the adapter; getData clears it or appends to it in place and passes
     * it back through setDatas.
     */
    private List<RestaurantBean> datas = new ArrayList<>();
    /**
     * Handed to refreshComplete after every load, whether it succeeded or failed, to end the
     * header or footer loading state.
     */
    private static int REQUEST_COUNT = 10;
    /**
     * Page number of the latest request: reset to 1 by refresh, search and initData, raised by
     * load-more, lowered again by onRequestFailed.
     */
    int pages = 1;
    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    /**
     * Set in onDestroy so that responses arriving later skip their UI work.
     */
    private boolean isDestory = false;
    /**
     * Search keyword sent with every request; it is empty until search is tapped and then stays in
     * effect for refreshes and load-more.
     */
    private String name = "";

    @Override
    public int initLayout() {
        return R.layout.activity_restaurant;
    }

    @Override
    public void initView() {
    }

    @Override
    public void init() {
        retrofit = new RetrofitManager().createReq(Api.class);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshProgressStyle(23);//设置下拉刷新Progress的样式
        recyclerView.setLoadingMoreProgressStyle(22);
        adapter = new RestaurantListAdapter(this, datas);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
    }


    @Override
    public void initEvent() {
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the spinner is still stopped through refreshComplete, and
                // pages is left as it was.
                if (!NetworkUtils.isNetWorkAvailable(RestaurantListActivity.this)) {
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
                // pages is not raised here, so the next attempt asks for the same page again.
                if (!NetworkUtils.isNetWorkAvailable(RestaurantListActivity.this)) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                // For example, with page 1 shown this asks for page 2; if that fails,
                // onRequestFailed sets pages back to 1.
                pages += 1;
                getData(2, pages);
            }
        });

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is trimmed; an empty box sends an empty string, the same value used
                // before any search.
                name = et_search.getText().toString().trim();
                pages = 1;
                getData(1, pages);
            }
        });
    }

    @Override
    public void initData() {
        pages = 1;
        getData(1, pages);
    }

    /**
     * tag 1 replaces the list and any other tag appends to it; limit is the page number, sent as a
     * string. With no network it returns before the dialog and without calling refreshComplete.
     */
    public void getData(final int tag, final int limit) {
        if (!NetworkUtils.isNetWorkAvailable(this))
            return;
        showProgressDialog();
        // Sends the page, the longitude and latitude stored in MMKV, the constant "1", and the
        // current keyword.
        retrofit.getRestaurantList("" + limit, MMKVUtils.decodeString("lng"), MMKVUtils.decodeString("lat"), "1", name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CantingBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CantingBean bean) {
                        dismissProgressDialog();
                        // A null response is treated like a failed one: a toast is shown and the
                        // page is rolled back.
                        if (bean == null) {
                            Toast.makeText(RestaurantListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            onRequestFailed(tag, limit);
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        if (TextUtils.equals(bean.getSuccess(), "true")) {
                            // Clearing first makes a refresh or a new search replace the rows
                            // instead of adding to them.
                            if (tag == 1) {
                                datas.clear();
                                adapter.setDatas(datas);
                            }
                            // A missing or empty page marks the list as finished; on a tag 1 load
                            // this leaves the list empty.
                            if (bean.getMerchantList() != null && bean.getMerchantList().size() > 0) {
                                datas.addAll(bean.getMerchantList());
                                adapter.setDatas(datas);
                            } else {
                                recyclerView.setNoMore(true);
                            }
                            recyclerView.refreshComplete(REQUEST_COUNT);

                        } else {
                            Toast.makeText(RestaurantListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            onRequestFailed(tag, limit);
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        onRequestFailed(tag, limit);
                        // A timeout is told apart only by finding the exception class name in its
                        // text.
                        if (e.toString().contains("SocketTimeoutException"))
                            Toast.makeText(RestaurantListActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(RestaurantListActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Rolls back only for load-more, and only while pages still equals the failed page. Example:
     * page 3 fails and pages drops to 2; if a refresh has already reset pages to 1, it stays 1.
     */
    private void onRequestFailed(int tag, int page) {
        if (tag != 1 && pages == page)
            pages = page - 1;
        recyclerView.refreshComplete(REQUEST_COUNT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }

}
