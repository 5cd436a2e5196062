/*
 * Shows a pageable list of transfer records for the unit id stored in MMKV under "unitId", using
 * an LRecyclerView with pull-to-refresh and load-more. onResume and the refresh listener reset
 * pages to 1 and call getData(1), which replaces the list. The load-more listener advances pages
 * and calls getData(2), which appends. getData reads the shared pages counter when it builds the
 * request, so pages must be set before each call. The isDestory flag, set in onDestroy and cleared
 * in onResume, stops late network callbacks from touching the list, and the add button opens
 * DiaoChuStoreActivity.
 */
package com.elvevex.fuwuquapp.server.activitys;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.DiaoPeiAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.DiaoPeiBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.param.DiaoChuParam;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class DiaoPeiActivity extends BaseActivity {

    /**
     * Page size sent with every request, as the string "10", and also passed to refreshComplete.
     */
    private static int REQUEST_COUNT = 10;
    @ViewInject(R.id.iv_add)
    private ImageView iv_add;
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.recyclerView)
    private LRecyclerView recyclerView;
    private DiaoPeiAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Backing list shared with DiaoPeiAdapter; a tag 1 response clears it first, and any other
     * response appends to it.
     */
    private List<DiaoChuParam> datas = new ArrayList<>();

    /**
     * One-based number of the page last requested; load-more raises it before the request and a
     * failed load-more lowers it again.
     */
    int pages = 1;
    private boolean isDestory = false;
    private Api retrofit;

    @Override
    public void init() {
        retrofit = new RetrofitManager().createReq(Api.class);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(22);
        adapter = new DiaoPeiAdapter(DiaoPeiActivity.this, datas);
        // LRecyclerView takes its adapter wrapped in LRecyclerViewAdapter, so the row adapter is
        // not set on the view directly.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        // Footer texts shown while loading, when there is no more data, and on a network error
        // with tap to retry.
        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        isDestory = false;
        // pages is reset before getData because getData reads it, so the list is rebuilt from page
        // 1 each time the screen comes back to the foreground.
        pages = 1;
        getData(1);
    }

    /**
     * The page requested is whatever pages holds at call time. Without network it returns at once
     * and leaves the refresh indicator alone, so callers that need the indicator stopped must stop
     * it themselves.
     */
    public void getData(final int tag) {
        if (!NetworkUtils.isNetWorkAvailable(this)) return;
        showProgressDialog();
        retrofit.getDiaoPeiList(MMKVUtils.decodeString("unitId"), pages + "", REQUEST_COUNT + "")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DiaoPeiBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DiaoPeiBean bean) {
                        dismissProgressDialog();
                        // A null bean shows a toast and stops the indicator, and both happen
                        // before the isDestory check.
                        if (bean == null) {
                            Toast.makeText(DiaoPeiActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            recyclerView.refreshComplete(REQUEST_COUNT);
                            return;
                        }
                        if (isDestory) return;
                        if (TextUtils.equals(bean.getSuccess(), "true")) {
                            // On a refresh the list is emptied first, so a refresh that returns
                            // rows shows only those rows, and one that returns none leaves the
                            // list empty and sets no more.
                            if (tag == 1) {
                                datas.clear();
                                adapter.setDatas(datas);
                            }
                            if (bean.getDiaoBoList() != null && bean.getDiaoBoList().size() > 0) {
                                datas.addAll(bean.getDiaoBoList());
                                adapter.setDatas(datas);
                            } else {
                                // Only an empty or missing list sets no more. A short page, such
                                // as 3 rows out of 10, is still appended, and the next load-more
                                // is still sent.
                                recyclerView.setNoMore(true);
                            }
                        }
                        // Reached whatever success says; it ends the refresh or
                        // load-more indicator.
                        recyclerView.refreshComplete(REQUEST_COUNT);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This undoes the increment made in onLoadMore, and it runs before the
                        // isDestory check. After a failed load of page 2, pages goes back to 1, so
                        // the next load-more asks for page 2 again. A failed refresh leaves pages
                        // at 1.
                        if (tag != 1) pages--;
                        if (isDestory) return;
                        dismissProgressDialog();
                        recyclerView.refreshComplete(REQUEST_COUNT);
                        // A timeout is recognised by searching the exception's text for the class
                        // name; every other error shows the general message.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(DiaoPeiActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DiaoPeiActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public int initLayout() {
        return R.layout.activity_diaopei;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(DiaoChuStoreActivity.class);
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // getData would return early without network and leave the pull-down indicator
                // spinning, so it is stopped here.
                if (!NetworkUtils.isNetWorkAvailable(DiaoPeiActivity.this)) {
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
                // The network check comes before ++pages, so an offline attempt does not skip a
                // page.
                if (!NetworkUtils.isNetWorkAvailable(DiaoPeiActivity.this)) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                ++pages;
                getData(2);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks late responses to be ignored; onResume clears the flag again.
        isDestory = true;
    }

}
