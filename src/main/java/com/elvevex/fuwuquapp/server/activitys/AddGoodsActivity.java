/*
 * Pages through the goods of the merchant passed in, REQUEST_COUNT per page, via
 * Api.getGoodsListById. Each page is checked against the caller's goodsList so goods chosen
 * earlier show as selected with their counts. getData(1) replaces the list and getData(2) appends
 * to it. pages is raised before a load-more and lowered again if that load fails. Submit returns
 * the selected goods to the caller under "info" via setResult; the static instance points at this
 * screen from init until onDestroy.
 */
package com.elvevex.fuwuquapp.server.activitys;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.AddGoodsAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.DiaoPeiBean;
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

public class AddGoodsActivity extends BaseActivity {

    /**
     * Set in init and cleared in onDestroy only while it still refers to the same object.
     */
    public static AddGoodsActivity instance;

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;

    @ViewInject(R.id.recyclerView)
    private LRecyclerView recyclerView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;

    @ViewInject(R.id.rl_search)
    private RelativeLayout rl_search;

    private List<GoodsBean> datas = new ArrayList<>();
    /**
     * Rebuilt on every submit click from the rows currently marked selected.
     */
    private ArrayList<GoodsBean> seletcDatas = new ArrayList<>();
    private Api retrofit;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private AddGoodsAdapter adapter;

    @Override
    public int initLayout() {
        return R.layout.activity_goods_add;
    }

    @Override
    public void initView() {

    }

    /**
     * 1-based page number sent with each request; load-more raises it before calling getData(2).
     */
    int  pages = 1;

    private static int REQUEST_COUNT = 10;

    /**
     * Goods the caller had already chosen; used to pre-select rows and forwarded to the search
     * screen.
     */
    private ArrayList<GoodsBean> goodsList = new ArrayList<>();

    private boolean isDestory = false;
    private String merchantId = "";

    @Override
    public void init() {

        instance = this;
        tv_title.setText("添加商品");
        merchantId = getIntent().getStringExtra("merchantId");
        goodsList= getIntent().getParcelableArrayListExtra("goodsList");
        retrofit = new RetrofitManager().createReq(Api.class);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(22);
        adapter = new AddGoodsAdapter(this, datas);
        // LRecyclerView takes this wrapper, which supplies the footer used for load-more states.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        // Footer texts for loading, no more data, and network failure.
        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
        // Pull-to-refresh is off, so loading happens through initData and load-more.
        recyclerView.setPullRefreshEnabled(false);

    }

    @Override
    public void initData() {
        isDestory = false;
        pages = 1;
        // The first page is loaded with tag 1 so any earlier rows are replaced.
        getData(1);

    }

    /**
     * tag 1 means replace the list (first page); any other value appends and rolls pages back on
     * failure.
     */
    public void getData(int tag) {
        //调拨单物品
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        // Arguments go as strings: merchantId, an empty second filter, the page and the page size,
        // e.g. "2" and "10" for the second page.
        retrofit.getGoodsListById(merchantId, "", "" + pages, "" + REQUEST_COUNT).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DiaoPeiBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DiaoPeiBean bean) {
                        dismissProgressDialog();
                        if (bean == null) {
                            Toast.makeText(AddGoodsActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (isDestory) return;

                        if (TextUtils.equals(bean.getSuccess(), "true")) {

                            // For a first-page load the old rows are cleared before the new ones
                            // are added.
                            if (tag == 1) {
                                datas.clear();
                                adapter.setDatas(datas);
                            }

                            if (bean.getGoodsDetailsList() != null && bean.getGoodsDetailsList().size() > 0) {
                                datas.addAll(bean.getGoodsDetailsList());

                                // For each earlier choice, the first row with the same goodsId is
                                // marked and gets its count; e.g. a goodsList entry with num 3
                                // makes the matching row selected with num 3. All loaded rows are
                                // scanned each time, not only the new page.
                                for (GoodsBean b : goodsList) {
                                    for (GoodsBean bean1 : datas) {
                                        if (TextUtils.equals(b.getGoodsId(),bean1.getGoodsId())) {
                                            bean1.setSelect(true);
                                            bean1.setNum(b.getNum());
                                            break;
                                        }
                                    }
                                }

                                adapter.setDatas(datas);
                            } else {
                                // An empty page tells the list there is nothing more to load.
                                recyclerView.setNoMore(true);
                            }

                            // Ends the loading state of the footer.
                            recyclerView.refreshComplete(REQUEST_COUNT);

                        } else {
                            if (tag != 1) {
                                // Undoes the advance from onLoadMore so the same page is asked for
                                // again: a failed page 3 sets pages back to 2 and the next
                                // load-more asks for 3.
                                pages--;
                            }
                            recyclerView.refreshComplete(REQUEST_COUNT);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // After destroy it returns before dismissing the dialog or restoring
                        // pages.
                        if (isDestory) return;
                        dismissProgressDialog();
                        if (tag != 1) {
                            pages--;
                        }
                        recyclerView.refreshComplete(REQUEST_COUNT);
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(AddGoodsActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AddGoodsActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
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
            public void onClick(View view) {
                finish();
            }
        });


        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started without a result request; it receives the merchant and the earlier
                // choices.
                Intent intent = new Intent(AddGoodsActivity.this, SearchGoodsListCheckBoxActivity.class);
                intent.putExtra("merchantId", merchantId);
                intent.putParcelableArrayListExtra("goodsList",goodsList);
                startActivity(intent);
            }
        });


        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                seletcDatas.clear();
                for (GoodsBean bean : datas) {
                    if (bean.isSelect()) {
                        // A selected row with a count below 1 is raised to 1 on the shared bean
                        // itself, e.g. 0 becomes 1.
                        if (bean.getNum() < 1) {
                            bean.setNum(1);
                        }
                        seletcDatas.add(bean);
                    }
                }

                // With no row selected the screen stays open and nothing is returned.
                if (seletcDatas.size() == 0) {
                    Toast.makeText(AddGoodsActivity.this, "请选择商品", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent();
                // The "info" key and RESULT_OK match what the caller reads for request 200.
                intent.putParcelableArrayListExtra("info", seletcDatas);
                setResult(RESULT_OK, intent);
                finish();

            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新
                if (!NetworkUtils.isNetWorkAvailable(AddGoodsActivity.this)) {
                    // When offline, the loading state is ended without sending a request.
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
                //加载更多
                if (!NetworkUtils.isNetWorkAvailable(AddGoodsActivity.this)) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                // Advanced before the request; getData(2) moves it back if the load fails.
                pages++;
                getData(2);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        // Clears the static reference only if it still points here, so a newer screen keeps its
        // own.
        if (instance == this) {
            instance = null;
        }
    }


}
