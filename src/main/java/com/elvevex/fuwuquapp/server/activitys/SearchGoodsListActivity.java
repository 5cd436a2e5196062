/*
 * Searches the current merchant's goods by a typed name and shows the results in a list. The
 * search button stores the trimmed text in name and calls getData(1), which queries the server on
 * an IO thread and handles the reply on the main thread. Tag 1 replaces the list, and any other
 * tag appends to it. The field pages is shared by every request: refresh sets it to 1, load-more
 * raises it before asking, and a failed non-first request lowers it again. After onDestroy sets
 * isDestory, the request callbacks stop before changing the views.
 */
package com.elvevex.fuwuquapp.server.activitys;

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
import com.elvevex.fuwuquapp.adapter.GoodsListAdapter;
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
 * 搜索商品
 */
public class SearchGoodsListActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.recyclerView)
    private LRecyclerView recyclerView;
    @ViewInject(R.id.tv_empty)
    private TextView tv_empty;

    /**
     * The adapter is built on datas; getData changes that list and then passes it back through
     * setDatas so the rows are rebound.
     */
    private GoodsListAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private List<GoodsBean> datas = new ArrayList<>();
    private ArrayList<GoodsBean> seletcDatas = new ArrayList<>();
    private ArrayList<GoodsBean> goodsList = new ArrayList<>();
    private Api retrofit;
    /**
     * One-based page number, sent as text. For example, if loading page 3 fails, it drops back to
     * 2, so the next load-more asks for page 3 again.
     */
    int pages = 1;
    /**
     * Set in onDestroy and checked by both request callbacks so a late reply does not touch the
     * views of a closed screen.
     */
    private boolean isDestory = false;

    private static int REQUEST_COUNT = 10;

    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    /**
     * Last query, kept between requests so that refresh and load-more repeat the same search.
     */
    private String name = "";

    @Override
    public void initData() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_goods_list_search;
    }

    @Override
    public void initView() {

    }

    @Override
    public void init() {
        // The Api object built here is the one getData uses, so init must have run before any
        // search.
        retrofit = new RetrofitManager().createReq(Api.class);
        LinearLayoutManager manager = new LinearLayoutManager(SearchGoodsListActivity.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(22);

        adapter = new GoodsListAdapter(SearchGoodsListActivity.this, datas);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);

        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
        recyclerView.setNoMore(true);//没有更多数据

        recyclerView.setPullRefreshEnabled(false);//禁止下拉刷新
        recyclerView.setLoadMoreEnabled(false);//禁止加载更多
    }

    /**
     * Without a network it returns at once, with no dialog and no message. Otherwise it sends the
     * merchant id read from MMKV, name, pages as text and "10000".
     */
    public void getData(int tag) {
        if (!NetworkUtils.isNetWorkAvailable(SearchGoodsListActivity.this))
            return;
        // The dialog shown here is closed again in onNext or onError.
        showProgressDialog();
        retrofit.getGoodsListById(MMKVUtils.decodeString("merchantId"), name, pages + "", "10000")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DiaoPeiBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DiaoPeiBean bean) {
                        // Closing the dialog comes before the null and destroyed checks, so it is
                        // dismissed on every path through onNext.
                        dismissProgressDialog();
                        if (bean == null) {
                            Toast.makeText(SearchGoodsListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }

                        // The success flag is compared as the text "true". Any other value,
                        // including null, leaves the list as it was and only ends the loading state.
                        if (TextUtils.equals(bean.getSuccess(), "true")) {
                            // Clearing and rebinding before looking at the result means a new
                            // search with no hits also empties the shown list.
                            if (tag == 1) {
                                datas.clear();
                                adapter.setDatas(datas);
                            }
                            if (bean.getGoodsDetailsList() != null && bean.getGoodsDetailsList().size() > 0) {
                                datas.addAll(bean.getGoodsDetailsList());
                                adapter.setDatas(datas);
                                tv_empty.setVisibility(View.GONE);

                            } else {
                                // An empty page switches the footer to its no-more state and shows
                                // the empty text; after a tag 1 request the list is then empty as
                                // well.
                                recyclerView.setNoMore(true);//没有更多数据
                                tv_empty.setVisibility(View.VISIBLE);
                            }
                            recyclerView.refreshComplete(REQUEST_COUNT);
                        } else {
                            // Undoes the increment made by onLoadMore, so that page is asked for
                            // again next time.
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
                        // The error's text is searched for the exception name, so a timeout gets
                        // its own message and every other failure gets the general one.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(SearchGoodsListActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SearchGoodsListActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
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
                // The text is stored before the empty check, so an empty entry still replaces the
                // query that refresh and load-more reuse.
                name = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(SearchGoodsListActivity.this, "请输入商品名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                getData(1);
            }
        });
        //下拉刷新
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, getData would return without ending the spinner, so it is ended
                // here.
                if (!NetworkUtils.isNetWorkAvailable(SearchGoodsListActivity.this)) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                pages = 1;
                getData(1);
            }
        });
        //上拉加载更多
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!NetworkUtils.isNetWorkAvailable(SearchGoodsListActivity.this)) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                // Raised before the request so that getData sends the next page; a failed reply
                // lowers it again.
                pages++;
                getData(2);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy; any reply still in flight sees it and returns early.
        isDestory = true;
    }
}
