/*
 * Shows one category of goods in a two-column grid with pull-to-refresh and load-more, using the
 * type and title passed in the starting Intent. initData and the refresh listener load page 1 and
 * replace the list. The load-more listener advances the shared pages counter and appends the next
 * page. getData builds each request from pages, REQUEST_COUNT and type, and every response it
 * handles while the activity is alive ends the header or footer loading state with
 * refreshComplete.
 */
package com.elvevex.fuwuquapp.activity;

import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.JiFenShopListAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.JiFenBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class JiFenShopListActivity extends BaseActivity implements View.OnClickListener {


    private static int REQUEST_COUNT = 10;
    private Api retrofit;
    private JiFenShopListAdapter adapter;
    private List<GoodsBean> datas = new ArrayList<>();

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.recyclerView)
    private LRecyclerView recyclerView;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    @Override
    public void init() {


        retrofit = new RetrofitManager().createReq(Api.class);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);

        //设置RecyclerView管理器  默认是垂直的
        GridLayoutManager manager = new GridLayoutManager(this, 2);

        recyclerView.setLayoutManager(manager);

        recyclerView.setRefreshProgressStyle(23);//设置头部加载动画式样
        recyclerView.setLoadingMoreProgressStyle(22);//设置加载更多动画式样

        adapter = new JiFenShopListAdapter(this, datas);
        // Wraps the item adapter so LRecyclerView can add its refresh header and load-more footer
        // around the goods items.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);

        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");

        // type filters every request in getData, and title fills the header.
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");

        tv_title.setText(title);

    }


    @Override
    public void initEvent() {

        ll_back.setOnClickListener(this);

        //刷新数据
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Without a network the request is skipped, but refreshComplete is still called so
                // the refresh header does not keep spinning.
                if (!NetworkUtils.isNetWorkAvailable(JiFenShopListActivity.this)) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }

                // Resets paging, so the next load-more after a refresh asks for page 2.
                pages = 1;
                getData(1);
            }
        });

        //加载数据
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!NetworkUtils.isNetWorkAvailable(JiFenShopListActivity.this)) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                // The counter moves before the request, and onError moves it back. If page 3
                // fails, pages returns to 2 and the next load-more asks for page 3 again.
                pages++;
                getData(2);
            }
        });

    }

    @Override
    public void initData() {
        pages = 1;
        getData(1);
    }


    int pages = 1;
    private String type = "";
    private String title = "";

    /**
     * tag 1 means a first load or a refresh, which replaces the list. Any other tag appends a
     * further page.
     */
    public void getData(int tag) {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }

        showProgressDialog();
        retrofit.getJiFenList("", pages + "", REQUEST_COUNT + "", type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JiFenBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JiFenBean bean) {
                        dismissProgressDialog();

                        if (bean == null) {
                            Toast.makeText(JiFenShopListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            recyclerView.refreshComplete(REQUEST_COUNT);
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        if (TextUtils.equals(bean.getSuccess(), "true")) {
                            // Clearing before appending makes a refresh show only page 1 instead
                            // of adding it to the old items.
                            if (tag == 1) {
                                datas.clear();
                                adapter.setDatas(datas);
                            }
                            if (bean.getGoodsDetailsList() != null && bean.getGoodsDetailsList().size() > 0) {
                                datas.addAll(bean.getGoodsDetailsList());
                                adapter.setDatas(datas);
                            } else {
                                // An empty page marks the end of the data, so the footer shows its
                                // no-more hint.
                                recyclerView.setNoMore(true);
                            }
                            // Ends the header or footer loading state.
                            recyclerView.refreshComplete(REQUEST_COUNT);

                        } else {
                            recyclerView.refreshComplete(REQUEST_COUNT);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        // Only load-more advances pages, so only a failed load-more rolls it back.
                        if (tag != 1) {
                            pages--;
                        }
                        recyclerView.refreshComplete(REQUEST_COUNT);

                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(JiFenShopListActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(JiFenShopListActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    public int initLayout() {
        return R.layout.activity_jifen_list;
    }

    @Override
    public void initView() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    /**
     * Set in onDestroy, and callbacks check it before touching views. A null response is handled
     * before this check.
     */
    private boolean isDestory = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }

}
