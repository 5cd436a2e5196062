/*
 * Searches one merchant's goods by name and lets the user tick several results, returning the
 * chosen items by broadcast. The merchant id and the goods already chosen come in through the
 * starting Intent. getData loads pages into datas, and after each load it marks rows whose goodsId
 * matches an earlier choice, copying that choice's quantity. Load-more pages through the results,
 * with pages rolled back after a failed load. Submit gathers the ticked rows, gives each a
 * quantity of at least 1, and sends them under the action "seletcDatas". It then finishes this
 * screen and any open AddGoodsActivity.
 */
package com.elvevex.fuwuquapp.server.activitys;

import android.content.Intent;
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

/**
 * 搜索商品
 */
public class SearchGoodsListCheckBoxActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(R.id.recyclerView)
    private LRecyclerView recyclerView;

    private AddGoodsAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private List<GoodsBean> datas = new ArrayList<>();
    /**
     * Rebuilt from scratch on each submit, so items from an earlier press are not sent twice.
     */
    private ArrayList<GoodsBean> seletcDatas = new ArrayList<>();
    /**
     * Goods chosen before this screen opened, read from the Intent; getData uses them to pre-tick
     * matching rows and restore their quantities.
     */
    private ArrayList<GoodsBean> goodsList = new ArrayList<>();
    private Api retrofit;
    int pages = 1;
    private boolean isDestory = false;
    /**
     * Merchant whose goods are searched, taken from the Intent rather than from stored settings.
     */
    private String merchantId = "";

    private static int REQUEST_COUNT = 10;

    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    private String name = "";

    @Override
    public void initData() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_goods_list_search_checkbox;
    }

    @Override
    public void initView() {

    }

    @Override
    public void init() {
        Intent intent = getIntent();
        merchantId = intent.getStringExtra("merchantId");
        // Replaces the empty default list with the list passed by the caller under "goodsList".
        goodsList = intent.getParcelableArrayListExtra("goodsList");

        retrofit = new RetrofitManager().createReq(Api.class);
        LinearLayoutManager manager = new LinearLayoutManager(SearchGoodsListCheckBoxActivity.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(22);

        adapter = new AddGoodsAdapter(SearchGoodsListCheckBoxActivity.this, datas);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);

        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");

        // Only pull-to-refresh is turned off; load-more stays on, so further pages arrive through
        // onLoadMore with tag 2.
        recyclerView.setPullRefreshEnabled(false);//禁止下拉刷新
    }

    /**
     * Tag 1 replaces datas and tag 2 appends a page. Without a network it returns silently,
     * leaving pages as onLoadMore already set it.
     */
    public void getData(int tag) {
        if (!NetworkUtils.isNetWorkAvailable(SearchGoodsListCheckBoxActivity.this))
            return;
        showProgressDialog();
        retrofit.getGoodsListById(merchantId, name, pages + "","10000")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DiaoPeiBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DiaoPeiBean bean) {
                        // Dismissed before the null and destroyed checks, so the dialog closes on
                        // every path through onNext.
                        dismissProgressDialog();
                        if (bean == null) {
                            Toast.makeText(SearchGoodsListCheckBoxActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }

                        if (TextUtils.equals(bean.getSuccess(), "true")) {
                            if (tag == 1) {
                                datas.clear();
                                adapter.setDatas(datas);
                            }
                            if (bean.getGoodsDetailsList() != null && bean.getGoodsDetailsList().size() > 0) {
                                datas.addAll(bean.getGoodsDetailsList());
                                //标记已选商品及其数量
                                for (GoodsBean goodsBean : goodsList) {
                                    for (GoodsBean data : datas) {
                                        if (TextUtils.equals(goodsBean.getGoodsId(), data.getGoodsId())) {
                                            data.setSelect(true);
                                            data.setNum(goodsBean.getNum());
                                            break;
                                        }
                                    }
                                }
                                adapter.setDatas(datas);
                            } else {
                                // An empty page only switches the footer to no-more; this screen
                                // has no empty-text view.
                                recyclerView.setNoMore(true);//没有更多数据
                            }
                            recyclerView.refreshComplete(REQUEST_COUNT);
                        } else {
                            // Rolls back only a load-more above page 1, so pages never falls below
                            // 1. For example, a failed page 2 returns it to 1 and the next
                            // load-more retries page 2.
                            if (tag == 2 && pages > 1) {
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
                        // Same rollback as in onNext, so a failed load-more leaves pages pointing
                        // at the last page that loaded.
                        if (tag == 2 && pages > 1) {
                            pages--;
                        }
                        recyclerView.refreshComplete(REQUEST_COUNT);
                        // Matches on the exception name in the error text, so a timeout shows its
                        // own message and every other error shows the general one.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(SearchGoodsListCheckBoxActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SearchGoodsListCheckBoxActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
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
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(SearchGoodsListCheckBoxActivity.this, "请输入商品名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A new query starts again from page 1 so it does not go on from the previous
                // search's page count.
                pages = 1;
                getData(1);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送到另外一页面，并退出当前页面
                seletcDatas.clear();
                //获取选中项
                for (GoodsBean goodsBean : datas) {
                    if (goodsBean.isSelect()) {
                        // A submitted item without a quantity gets 1; a quantity copied from
                        // goodsList during marking is kept.
                        if (goodsBean.getNum() < 1) {
                            goodsBean.setNum(1);
                        }
                        seletcDatas.add(goodsBean);
                    }
                }
                // With nothing ticked, the screen stays open and nothing is broadcast.
                if (seletcDatas.size() == 0) {
                    Toast.makeText(SearchGoodsListCheckBoxActivity.this, "请选择商品", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Closes the adding screen through its static instance, if one is set, before the
                // result goes out.
                if (AddGoodsActivity.instance != null) {
                    AddGoodsActivity.instance.finish();
                }
                Intent intent = new Intent();
                // Receivers registered for the "seletcDatas" action get the chosen goods under the
                // extra "info".
                intent.setAction("seletcDatas");
                intent.putParcelableArrayListExtra("info", seletcDatas);
                sendBroadcast(intent);
                finish();
            }
        });
        //下拉刷新
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, getData would return without ending the spinner, so it is ended
                // here.
                if (!NetworkUtils.isNetWorkAvailable(SearchGoodsListCheckBoxActivity.this)) {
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
                if (!NetworkUtils.isNetWorkAvailable(SearchGoodsListCheckBoxActivity.this)) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                // Raised before the request so that getData asks for the next page; a failure in
                // getData's callbacks lowers it again.
                pages++;
                getData(2);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked by both request callbacks so that replies arriving after destruction leave the
        // views alone.
        isDestory = true;
    }
}
