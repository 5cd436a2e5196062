/*
 * Lists the unit's records page by page in an LRecyclerView, with pull-to-refresh and load-more.
 * The page number sits in the pages field: onResume and refresh reset it to 1, and load-more
 * advances it before calling getData. getData reads the field. With tag 1 it replaces the list,
 * and with any other tag it appends and steps the page back on failure. The records live in datas,
 * a list shared with the adapter and changed in place.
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
import com.elvevex.fuwuquapp.adapter.CompanyDiaoPeiAdapter;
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

public class CompanyDiaoPeiActivity extends BaseActivity {

    /**
     * Page size. It is sent as the page-size parameter and also passed to refreshComplete.
     */
    private static int REQUEST_COUNT = 10;
    @ViewInject(R.id.recyclerView)
    private LRecyclerView recyclerView;
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.iv_add)
    private ImageView iv_add;
    /**
     * The same list object is handed to the adapter, then cleared and appended in place; it is
     * never replaced.
     */
    private List<DiaoChuParam> datas = new ArrayList<>();
    private Api retrofit;
    private CompanyDiaoPeiAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * 1-based page number, read by getData when it builds the request.
     */
    int pages = 1;

    private boolean isDestory = false;

    @Override
    public int initLayout() {
        return R.layout.activity_diaopei;
    }

    @Override
    public void initView() {

    }

    @Override
    public void init() {
        // The add icon is hidden on this screen.
        iv_add.setVisibility(View.GONE);
        retrofit = new RetrofitManager().createReq(Api.class);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        //设置头部加载样式
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
        //设置底部加载样式
        recyclerView.setLoadingMoreProgressStyle(22);

        adapter = new CompanyDiaoPeiAdapter(this, datas);
        //包装上拉加载的对象
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
    }

    /**
     * Every resume, including a return from another screen, drops back to page 1 and reloads, so
     * earlier loaded pages are replaced.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isDestory = false;
        pages = 1;
        getData(1);
    }

    /**
     * With no network it returns without stopping any indicator; the refresh and load-more
     * listeners check the network first and stop the indicator themselves.
     */
    public void getData(int tag) {
        if (!NetworkUtils.isNetWorkAvailable(this))
            return;
        showProgressDialog();
        retrofit.getDiaoPeiList(MMKVUtils.decodeString("unitId"), pages + "", REQUEST_COUNT + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DiaoPeiBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(DiaoPeiBean bean) {
                        dismissProgressDialog();
                        if (bean == null) {
                            Toast.makeText(CompanyDiaoPeiActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        if (TextUtils.equals(bean.getSuccess(), "true")) {
                            // A first-page load clears the list before adding, so a refresh
                            // replaces the rows instead of repeating them.
                            if (tag == 1) {
                                datas.clear();
                                adapter.setDatas(datas);
                            }
                            // A null or empty page marks the end of the list, which shows the "no
                            // more" footer.
                            if (bean.getDiaoBoList() != null && bean.getDiaoBoList().size() > 0) {
                                datas.addAll(bean.getDiaoBoList());
                                adapter.setDatas(datas);
                            } else {
                                recyclerView.setNoMore(true);
                            }
                            // Stops both the pull-to-refresh header and the load-more footer.
                            recyclerView.refreshComplete(REQUEST_COUNT);
                        } else {
                            // A failed load-more undoes its page step: pages goes 2 to 3 before
                            // the request, back to 2 on failure, and the next load-more asks for
                            // page 3 again. A failed first page keeps pages at 1.
                            if (tag != 1) {
                                pages = pages - 1;
                            }
                            recyclerView.refreshComplete(REQUEST_COUNT);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        if (tag != 1) {
                            pages = pages - 1;
                        }
                        recyclerView.refreshComplete(REQUEST_COUNT);
                        if (throwable.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(CompanyDiaoPeiActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CompanyDiaoPeiActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without network the spinner is stopped and pages is left alone.
                if (!NetworkUtils.isNetWorkAvailable(CompanyDiaoPeiActivity.this)) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                // Reset before the call, because getData reads the page number from the field.
                CompanyDiaoPeiActivity.this.pages = 1;
                getData(1);
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!NetworkUtils.isNetWorkAvailable(CompanyDiaoPeiActivity.this)) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                // The page number is advanced before the request, and getData reads it from the
                // field. It is stepped back when the request fails.
                CompanyDiaoPeiActivity.this.pages = pages + 1;
                getData(2);
            }
        });

    }

    /**
     * Requests in flight are not cancelled; their callbacks check isDestory instead.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }
}
