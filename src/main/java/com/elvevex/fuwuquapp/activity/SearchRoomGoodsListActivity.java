/*
 * Searches one merchant's goods by a typed term and shows the matches in a list. init reads the
 * merchant id from the launching intent, and the search button stores the trimmed text in name
 * before it calls getData(1). getData requests page pages with a page size of "10000" and fills
 * the datas list that backs the adapter. Pull-to-refresh and load-more are turned off in init;
 * their listeners would reset or advance pages before they call getData. onDestroy sets isDestory
 * and disposes every subscription collected in disposables.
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
import com.elvevex.fuwuquapp.adapter.RoomGoodsListAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.DiaoPeiBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class SearchRoomGoodsListActivity extends BaseActivity {

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;

    @ViewInject(R.id.recyclerView)
    private LRecyclerView recyclerView;
    @ViewInject(R.id.tv_empty)
    private  TextView tv_empty;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    @ViewInject(R.id.et_search)
    private  EditText et_search;

    /**
     * Handed to the adapter in init and passed again through setDatas after every clear or append,
     * so the rows shown follow this list.
     */
    private List<GoodsBean> datas = new ArrayList<>();
    private Api retrofit;
    private RoomGoodsListAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Row count passed to refreshComplete after each response ends the refresh or load-more
     * indicator.
     */
    private static int REQUEST_COUNT = 10;
    /**
     * Page index, starting at 1, sent with each request; load-more raises it before the call and a
     * failed append lowers it again.
     */
    int pages = 1;

    /**
     * Set in onDestroy so response callbacks that arrive later skip their UI work.
     */
    private boolean isDestory = false;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Search term sent with each request; it stays empty until the search button stores the
     * trimmed input.
     */
    private String name ="";

    private String merchantId = "";
    @Override
    public void init() {

        // getStringExtra returns null when the intent lacks the extra, and the value is passed
        // unchanged to the request.
        merchantId = getIntent().getStringExtra("merchantId");

        retrofit = new RetrofitManager().createReq(Api.class);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(22);

        adapter = new RoomGoodsListAdapter(this, datas);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");

        // With no more data flagged and both pull refresh and load more disabled, the list only
        // changes through the search button.
        recyclerView.setNoMore(true);
        recyclerView.setPullRefreshEnabled(Boolean.FALSE);
        recyclerView.setLoadMoreEnabled(Boolean.FALSE);
    }



    /**
     * A tag of 1 replaces the list (new search or refresh), and any other tag appends the returned
     * page. When offline it returns before showing the progress dialog, so the user gets no
     * feedback.
     */
    public void getData(int tag) {

        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }

        showProgressDialog();
        // The page index is sent as text, and the fixed page size of "10000" asks for all matches
        // in one page.
        retrofit.getGoodsListById(merchantId,name, pages + "", "10000")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DiaoPeiBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Collected so onDestroy can cancel a request that is still pending.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(DiaoPeiBean merchantBean) {
                        dismissProgressDialog();

                        if (merchantBean == null) {
                            Toast.makeText(SearchRoomGoodsListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (isDestory) {
                            return;
                        }

                        if (TextUtils.equals(merchantBean.getSuccess(), "true")) {
                            // Clearing first keeps a new search from adding to old results;
                            // searching "a" and then "b" shows only the goods that match "b".
                            if (tag == 1) {
                                datas.clear();
                                adapter.setDatas(datas);
                            }

                            if (merchantBean.getGoodsDetailsList() != null && merchantBean.getGoodsDetailsList().size() > 0) {
                                datas.addAll(merchantBean.getGoodsDetailsList());
                                adapter.setDatas(datas);
                                tv_empty.setVisibility(View.GONE);
                            } else {
                                // 没有数据，视为已经全部加载完毕
                                recyclerView.setNoMore(Boolean.TRUE);
                                tv_empty.setVisibility(View.VISIBLE);
                            }
                            recyclerView.refreshComplete(REQUEST_COUNT);
                        } else {
                            // Rolls back the page that load-more advanced; if pages went from 1 to
                            // 2 and the server reports failure, it returns to 1, so the next try
                            // asks for page 2 again.
                            if (tag != 1) {
                                pages--;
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
                            pages--;
                        }
                        recyclerView.refreshComplete(REQUEST_COUNT);
                        // The timeout is detected by the exception's class name in its string
                        // form, and every other error gets the generic message.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(SearchRoomGoodsListActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SearchRoomGoodsListActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    public void initView() {

    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                name = et_search.getText().toString().trim();
                if(TextUtils.isEmpty(name)){
                    Toast.makeText(SearchRoomGoodsListActivity.this,"请输入搜索内容",Toast.LENGTH_SHORT).show();
                    return;
                }
                getData(1);
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline: end the indicator the list already started so it stops spinning, and
                // leave pages unchanged.
                if (!NetworkUtils.isNetWorkAvailable(SearchRoomGoodsListActivity.this)) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                // A refresh starts again from the first page before getData(1) replaces the list.
                pages = 1;
                getData(1);

            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                if (!NetworkUtils.isNetWorkAvailable(SearchRoomGoodsListActivity.this)) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                // Advanced before the request; getData lowers it again if the append fails.
                pages++;
                getData(2);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_goods_list_search;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        disposables.dispose();
    }
}
