/*
 * Shows a paged list of restaurants near the position stored in MMKV under "lng" and "lat",
 * filtered by the text in the search box. Opening the screen, pull-to-refresh and the search
 * button all call getData with tag 1 and page 1, which clears the list before adding the reply.
 * Scrolling to the end raises pages and calls getData with tag 2, which appends instead. The field
 * pages is shared between the listeners and the reply handlers, and a failed append lowers it
 * again through endFailedLoad so the same page is asked for next time. Replies arriving after
 * onDestroy are dropped by the isDestory flag.
 */
package com.elvevex.fuwuquapp.activity;

import android.support.v7.widget.LinearLayoutManager;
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
import com.elvevex.fuwuquapp.adapter.RoomListAdapter;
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

public class RoomListActivity extends BaseActivity {
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.recyclerView)
    private LRecyclerView recyclerView;
    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;

    /**
     * Backing list given to RoomListAdapter at construction and again through setDatas; it is
     * cleared and refilled in place, never replaced by another list.
     */
    private List<RestaurantBean> datas = new ArrayList<>();
    private RoomListAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    /**
     * Last page number asked for, starting at 1. Refresh and search reset it, load-more raises it,
     * and endFailedLoad lowers it when an append fails.
     */
    int pages = 1;
    private static int REQUEST_COUNT = 10;
    private Api retrofit;
    /**
     * Set in onDestroy. The subscription's Disposable is not kept, so this flag is what stops
     * reply callbacks from updating views of a finished screen.
     */
    private boolean isDestory = false;
    /**
     * Search text sent with every request. It stays empty until the search button is pressed, and
     * later refreshes and pages reuse it.
     */
    private String name = "";

    @Override
    public void init() {

        retrofit = new RetrofitManager().createReq(Api.class);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setRefreshProgressStyle(23);//设置下拉刷新Progress的样式
        recyclerView.setLoadingMoreProgressStyle(22);
        // The adapter holds a reference to datas; LRecyclerViewAdapter wraps it so LRecyclerView
        // can add its refresh header and load-more footer.
        adapter = new RoomListAdapter(this, datas);

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);

        recyclerView.setAdapter(mLRecyclerViewAdapter);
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
                // Without a network the indicator is ended here, because getData returns early
                // without touching the list or the indicator.
                if (!NetworkUtils.isNetWorkAvailable(RoomListActivity.this)) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                // Page 1 with tag 1 makes the reply replace the whole list.
                pages = 1;
                getData(1, pages);
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!NetworkUtils.isNetWorkAvailable(RoomListActivity.this)) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                // The page is raised before the request. For example it goes from 2 to 3, and if
                // page 3 fails endFailedLoad sets it back to 2, so the next scroll asks for 3
                // again.
                pages++;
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
                // The trimmed text is stored even when it is empty, so an empty box sends an empty
                // name and reloads from page 1.
                name = et_search.getText().toString().trim();

                pages = 1;
                getData(1, pages);
            }
        });

    }

    @Override
    public int initLayout() {
        return R.layout.activity_room;
    }

    @Override
    public void initData() {
        pages = 1;
        getData(1, pages);
    }

    /**
     * Tag 1 replaces the list and tag 2 appends to it. The pages parameter hides the field of the
     * same name: the request uses the value passed in, while endFailedLoad adjusts the field.
     */
    public void getData(final int tag, int pages) {
        // Without a network nothing happens at all: there is no dialog, no message and no change
        // to the refresh state.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        // Sends the page as a string, the coordinates read from MMKV, the fixed value "2" and the
        // search text. The call runs on the io scheduler and its reply is handled on the main
        // thread.
        retrofit.getRestaurantList(pages + "", MMKVUtils.decodeString("lng"), MMKVUtils.decodeString("lat"), "2", name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CantingBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CantingBean bean) {
                        dismissProgressDialog();
                        // A null reply still ends the loading state, rolling back the page for an
                        // append, unless the screen is already gone.
                        if (bean == null) {
                            Toast.makeText(RoomListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            if (!isDestory) {
                                endFailedLoad(tag);
                            }
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        // Only a reply whose success field is exactly "true" touches the list; any
                        // other reply only ends the refresh state.
                        if (TextUtils.equals(bean.getSuccess(), "true")) {
                            // On a replacing load the old rows are removed first, so a reply with
                            // no merchants leaves the list empty.
                            if (tag == 1) {
                                datas.clear();
                                adapter.setDatas(datas);
                            }
                            // A missing or empty merchant list marks the end of the data, so
                            // load-more stops asking for pages.
                            if (bean.getMerchantList() != null && bean.getMerchantList().size() > 0) {
                                datas.addAll(bean.getMerchantList());

                                adapter.setDatas(datas);

                            } else {
                                recyclerView.setNoMore(true);

                            }
                            recyclerView.refreshComplete(REQUEST_COUNT);
                        } else {
                            endFailedLoad(tag);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        // This is checked before the dialog is dismissed, so an error after
                        // onDestroy changes nothing.
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        endFailedLoad(tag);
                        // Timeouts are recognised by the exception's text rather than its type,
                        // and they get their own message.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(RoomListActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RoomListActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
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
        isDestory = true;
    }

    /**
     * Ends the loading state after a failed request. Only an append (tag 2) had raised pages, so
     * only then is it lowered again.
     */
    private void endFailedLoad(int tag) {
        if (tag == 2) {
            pages--;
        }
        recyclerView.refreshComplete(REQUEST_COUNT);
    }


}
