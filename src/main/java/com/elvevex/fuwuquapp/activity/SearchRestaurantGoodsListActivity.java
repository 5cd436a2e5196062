/*
 * Searches the goods of one merchant, taken from the "merchantId" intent extra, with the text
 * typed in the search box. The search button starts each load. Init flags no more data and turns
 * off pull refresh and load-more, yet initEvent still registers listeners for both, and these keep
 * pages in step. A load with tag 1 replaces the list and a load with tag 2 appends to it. After a
 * failed append, pages is lowered so the same page is retried. Requests are tracked in disposables
 * and disposed in onDestroy, and isDestory stops late replies from touching views.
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
import com.elvevex.fuwuquapp.adapter.RestaurantGoodsListAdapter;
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

public class SearchRestaurantGoodsListActivity extends BaseActivity {

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.recyclerView)
    private LRecyclerView recyclerView;
    @ViewInject(R.id.tv_empty)
    private TextView tv_empty;


    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;


    /**
     * Shared with RestaurantGoodsListAdapter; it is cleared and refilled in place, never replaced
     * by another list.
     */
    private List<GoodsBean> datas = new ArrayList<>();
    private RestaurantGoodsListAdapter adapter;

    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    /**
     * Page sent with each request. Refresh resets it to 1, load-more raises it and a failed append
     * lowers it again. The search button leaves it as it is.
     */
    int pages = 1;
    private static int REQUEST_COUNT = 10;
    private Api retrofit;
    private boolean isDestory = false;
    /**
     * Collects each request's Disposable so onDestroy can stop replies still in flight.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private String name = "";
    /**
     * Read from the intent in init. getStringExtra gives null if the extra is absent, and that
     * null is sent unchanged.
     */
    private String merchantId = "";

    @Override
    public void init() {
        merchantId = getIntent().getStringExtra("merchantId");
        retrofit = new RetrofitManager().createReq(Api.class);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setRefreshProgressStyle(23);//设置下拉刷新Progress的样式
        recyclerView.setLoadingMoreProgressStyle(22);
        adapter = new RestaurantGoodsListAdapter(this, datas);

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);

        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
        // The list starts with no more data flagged and with pull refresh and load-more both
        // disabled.
        recyclerView.setNoMore(true);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
    }

    @Override
    public void initView() {

    }


    /**
     * Tag 1 clears the list before the reply is added and tag 2 appends. The request uses the
     * current pages field, so callers set that field before calling.
     */
    public void getData(final int tag) {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        // Sends the merchant id, the search text, the page and the fixed string "10000". The call
        // runs on the io scheduler and its reply is handled on the main thread.
        retrofit.getGoodsListById(merchantId, name, "" + pages, "10000")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DiaoPeiBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(DiaoPeiBean bean) {
                        dismissProgressDialog();
                        // A null reply shows a failure message and returns, leaving the list,
                        // pages and the loading state as they are.
                        if (bean == null) {
                            Toast.makeText(SearchRestaurantGoodsListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        // An unsuccessful reply only ends the loading state and shows no message.
                        if (TextUtils.equals(bean.getSuccess(), "true")) {
                            // On a replacing load the old rows go first, so a reply with no goods
                            // leaves only the empty view showing.
                            if (tag == 1) {
                                datas.clear();
                                adapter.setDatas(datas);
                            }
                            // Missing or empty goods mean the end of the data: the empty view is
                            // shown and load-more is told there is nothing more.
                            if (bean.getGoodsDetailsList() != null && bean.getGoodsDetailsList().size() > 0) {
                                datas.addAll(bean.getGoodsDetailsList());

                                adapter.setDatas(datas);
                                tv_empty.setVisibility(View.GONE);

                            } else {
                                recyclerView.setNoMore(true);
                                tv_empty.setVisibility(View.VISIBLE);
                            }
                            recyclerView.refreshComplete(REQUEST_COUNT);
                        } else {
                            // Only an append had raised pages, so only then is it lowered. For
                            // example, a failed load-more from page 2 to 3 sets pages back to 2,
                            // and the next scroll asks for 3 again.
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
                        // An error rolls back an append in the same way before the message is
                        // shown.
                        if (tag != 1) {
                            pages--;
                        }
                        recyclerView.refreshComplete(REQUEST_COUNT);
                        // Timeouts are recognised by the exception's text and get their own
                        // message.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(SearchRestaurantGoodsListActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SearchRestaurantGoodsListActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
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
                name = et_search.getText().toString().trim();
                // Empty input is rejected with a prompt, and no request is sent.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(SearchRestaurantGoodsListActivity.this, "请输入商品名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                getData(1);
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the indicator is ended here, because getData returns early
                // without touching the list or the indicator.
                if (!NetworkUtils.isNetWorkAvailable(SearchRestaurantGoodsListActivity.this)) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                // Page 1 with tag 1 makes the reply replace the whole list.
                pages = 1;
                getData(1);
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!NetworkUtils.isNetWorkAvailable(SearchRestaurantGoodsListActivity.this)) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                // The page is raised before the request; if the request fails, the reply handlers
                // lower it again.
                pages++;
                getData(2);
            }
        });
    }

    @Override
    public int initLayout() {
        return R.layout.activity_goods_list_search;
    }

    /**
     * No load when the screen opens; the list stays empty until the user searches.
     */
    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        // Disposing stops any request still running, so its reply never reaches this finished
        // screen.
        disposables.dispose();
    }


}
