/*
 * Shows a paged, searchable list of goods awaiting review for the unit id kept in MMKV, loading
 * ten rows per page through the Api service. One request method, getData, serves both refresh and
 * load-more. The shared field pages holds the page to fetch, and callers set it before calling.
 * The tag argument tells the callback whether to replace the list (1) or append to it (2).
 * onResume, the search button, pull-to-refresh and results for request codes 100 and 200 restart
 * from page 1, scrolling to the end advances pages, and the isDestory flag keeps late callbacks
 * off the views.
 */
package com.elvevex.fuwuquapp.server.activitys;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.GoodsListShenHeAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.DiaoPeiBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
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
 * 货品审核
 */
public class GoodsShenHeListActivity extends BaseActivity {

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    @ViewInject(R.id.recyclerView)
    private LRecyclerView recyclerView;
    @ViewInject(R.id.rl_search)
    private RelativeLayout rl_search;
    /**
     * Wraps the item adapter so LRecyclerView can add its refresh header and load-more footer
     * around the rows.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Page size, sent as a string with each request and handed to refreshComplete after every
     * response.
     */
    private static int REQUEST_COUNT = 10;
    /**
     * Backing list shared with the adapter; a page-1 result clears it and each later page extends
     * it.
     */
    private List<GoodsBean> datas = new ArrayList<>();
    private Api retrofit;
    private GoodsListShenHeAdapter adapter;
    private ArrayList<GoodsBean> seletcDatas=new ArrayList<>();
    private ArrayList<GoodsBean> goodsList=new ArrayList<>();
    @Override
    public void init() {

        retrofit = new RetrofitManager().createReq(Api.class);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshProgressStyle(23);//设置下拉刷新Progress的样式
        recyclerView.setLoadingMoreProgressStyle(22);//设置上拉加载更多Progress的样式

        // The adapter gets this same list object, and setDatas is called after each change so it
        // redraws.
        adapter = new GoodsListShenHeAdapter(this, datas);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");

    }


    @Override
    public void initData() {

    }

    @Override
    public int initLayout() {

        return R.layout.activity_goods_list_shenhe;
    }

    @Override
    public void initView() {
    }

    /**
     * Reloads from page 1 each time the activity comes to the foreground, which includes its first
     * start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isDestory = false;
        pages = 1;
        getData(1);
    }

    /**
     * Next page to request, starting at 1. Load-more raises it before calling getData, and the
     * callbacks lower it again when a later page fails, so a retry asks for the same page.
     */
    int pages = 1;

    /**
     * A tag of 1 replaces the list and any other value appends to it. On an offline device it
     * returns at once, without a dialog or a request.
     */
    public void getData(int tag) {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();

        // Sends the unit id from MMKV, the trimmed search text, and the current page and page
        // size, both as strings. The request runs on the io scheduler and the result is handled on
        // the main thread, where the views are updated.
        retrofit.getGoodsShenHeList(MMKVUtils.decodeString("unitId"),et_search.getText().toString().trim(), pages + "", REQUEST_COUNT + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DiaoPeiBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DiaoPeiBean bean) {
                        dismissProgressDialog();
                        if (bean == null) {
                            Toast.makeText(GoodsShenHeListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            // Rolls back the page that load-more advanced. For example, pages went
                            // from 2 to 3 and page 3 failed, so pages returns to 2 and the next
                            // scroll asks for 3 again.
                            if (tag != 1) {
                                pages = pages - 1;
                            }
                            recyclerView.refreshComplete(REQUEST_COUNT);
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        if (TextUtils.equals(bean.getSuccess(),"true")) {
                            // A page-1 load empties the old rows first, so a new search or refresh
                            // does not mix with earlier results.
                            if (tag == 1) {
                                datas.clear();
                                adapter.setDatas(datas);
                            }
                            // A missing or empty goods list puts the footer into its no-more
                            // state. On a page-1 load this leaves the list empty.
                            if(bean.getGoodsDetailsList()!=null&&bean.getGoodsDetailsList().size()>0){
                                datas.addAll(bean.getGoodsDetailsList());
                                adapter.setDatas(datas);
                                                     }else {
                                recyclerView.setNoMore(true);
                            }
                            recyclerView.refreshComplete(REQUEST_COUNT);

                        } else {
                            // Any success value other than "true" is handled like a failure for
                            // paging.
                            if (tag != 1) {
                                pages = pages - 1;
                            }
                            recyclerView.refreshComplete(REQUEST_COUNT);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        if (tag != 1) {
                            pages = pages - 1;
                        }
                        recyclerView.refreshComplete(REQUEST_COUNT);
                        // The exception's text is used to tell a timeout apart and show the
                        // timeout message instead of the generic error.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(GoodsShenHeListActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(GoodsShenHeListActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the list's refresh, whose listener below resets to page 1 and calls
                // getData with the current search text.
                recyclerView.refresh();
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, this ends the refresh animation here, because getData would return
                // without any callback to end it.
                if (!NetworkUtils.isNetWorkAvailable(GoodsShenHeListActivity.this)) {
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
                if (!NetworkUtils.isNetWorkAvailable(GoodsShenHeListActivity.this)) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                // Advances before the request; the failure paths in getData undo this.
                pages = pages + 1;
                getData(2);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either request code with RESULT_OK reloads from page 1.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            pages = 1;
            getData(1);
        }
    if (requestCode == 200 && resultCode == RESULT_OK) {
        pages = 1;
        getData(1);
    }
    }

    /**
     * Set in onDestroy; the request callbacks check it and return without touching the views once
     * the activity is gone.
     */
    private boolean isDestory = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }
}
