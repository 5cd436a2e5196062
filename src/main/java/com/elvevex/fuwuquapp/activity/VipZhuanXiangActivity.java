/*
 * Loads the member-only goods page by page into a two-column LRecyclerView. initData and
 * pull-to-refresh set pages to 1 and call getData(1), which replaces the rows. Load-more raises
 * pages first and calls getData(2), which appends. The shared pages counter goes back down when an
 * append fails or is rejected, so the next load-more asks for the same page again. Successful,
 * rejected and failed requests all call refreshComplete so the header or footer spinner stops.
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
import com.elvevex.fuwuquapp.adapter.VipZhuanXiangAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.ZongHeBean;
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
 * VIP-exclusive goods ("会员专享") for the signed-in user's membership level, a two-column paged
 * list with pull-to-refresh and load-more. A tap opens GoodsDetailActivity (see the adapter).
 */
public class VipZhuanXiangActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This value is sent as the page size with each request and is also passed to every
     * refreshComplete call.
     */
    private static int REQUEST_COUNT = 10;
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.recyclerView)
    private LRecyclerView recyclerView;

    private Api retrofit;
    /**
     * The adapter is built on datas and is handed that same list again after each change.
     */
    private VipZhuanXiangAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * This is the only list of shown goods. getData clears it on refresh and appends to it on
     * load-more.
     */
    private List<GoodsBean> datas = new ArrayList<>();
    /**
     * This holds the 1-based number of the page most recently requested, shared by refresh,
     * load-more and getData.
     */
    int pages = 1;
    /**
     * onDestroy sets this so that answers arriving after the screen has closed are ignored.
     */
    private boolean isDestory = false;

    @Override
    public int initLayout() {
        return R.layout.activity_vip_zhuanxiang;
    }

    @Override
    public void init() {
        tv_title.setText("会员专享");
        retrofit = new RetrofitManager().createReq(Api.class);

        // The grid has two columns, so ten goods per page fill five rows.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setRefreshProgressStyle(23);//设置头部加载动画式样
        recyclerView.setLoadingMoreProgressStyle(22);//设置加载更多动画式样

        adapter = new VipZhuanXiangAdapter(this, datas);
        // LRecyclerViewAdapter wraps the goods adapter to supply the refresh header and the
        // load-more footer.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        // The three footer texts are for loading, no more data, and a network error with a tap to
        // retry.
        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // Opening the screen always starts from page 1 with tag 1, so the list is built fresh.
        pages = 1;
        getData(1);
    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);

        //刷新数据
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the spinner is stopped at once and pages is left as it was.
                if (!NetworkUtils.isNetWorkAvailable(VipZhuanXiangActivity.this)) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                pages = 1;
                getData(1);
            }
        });

        //加载数据
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!NetworkUtils.isNetWorkAvailable(VipZhuanXiangActivity.this)) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                // pages is raised before the request, and getData lowers it again if the append
                // fails. Example: on page 2, load-more asks for page 3, and an error sets pages
                // back to 2 so the next load-more asks for page 3 again.
                pages++;
                getData(2);
            }
        });
    }

    /**
     * tag 1 replaces the list with page pages, any other value appends it. The membership level
     * cached at login ("huiyuanName") selects the goods; orderby is left empty.
     */
    public void getData(final int tag) {
        // Both listeners check the network themselves and stop their spinners first. This silent
        // return therefore matters mostly for initData, which shows no spinner yet.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        retrofit.getVipList(MMKVUtils.decodeString("huiyuanName"), "", pages + "", REQUEST_COUNT + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ZongHeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ZongHeBean bean) {
                        dismissProgressDialog();
                        if (bean == null) {
                            Toast.makeText(VipZhuanXiangActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        if (TextUtils.equals(bean.getSuccess(), "true")) {
                            // A refresh empties the rows before the new page is added. A refresh
                            // whose answer is empty therefore leaves an empty grid marked as
                            // having no more data.
                            if (tag == 1) {
                                datas.clear();
                                adapter.setDatas(datas);
                            }
                            if (bean.getGoodsDetailsList() != null && bean.getGoodsDetailsList().size() > 0) {
                                datas.addAll(bean.getGoodsDetailsList());
                                adapter.setDatas(datas);
                            } else {
                                // An empty page ends load-more, and pages is not rolled back in
                                // this case. The footer switches to its no-more text.
                                recyclerView.setNoMore(true);
                            }
                            recyclerView.refreshComplete(REQUEST_COUNT);
                        } else {
                            Toast.makeText(VipZhuanXiangActivity.this, bean.getResult(), Toast.LENGTH_SHORT).show();
                            // A rejected load-more gives back its page number in the same way as a
                            // network error, while a rejected refresh keeps pages at 1.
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
                        // The spinner is stopped before the toast, whichever message follows.
                        recyclerView.refreshComplete(REQUEST_COUNT);
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(VipZhuanXiangActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(VipZhuanXiangActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }
}
