/*
 * Searches by keyword through getJDList, sending the page number, a page size of "1000", the
 * stored lng and lat, an empty argument and the keyword, and lists the returned JingQuList entries
 * with JDListAdapter. The keyword is given to the constructor and read back from the arguments in
 * init. lazyLoad clears isDestory, resets pages to 1 and calls getData(1). initEvent registers no
 * listeners, so within this class every load is a first-page load. Rows change only when the
 * success field is the string "true".
 */
package com.elvevex.fuwuquapp.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.JDListAdapter;
import com.elvevex.fuwuquapp.bean.JDBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchJingDianFragment extends LazyLoadFragment {

    private List<JDBean.JingQuListBean> datas = new ArrayList<>();
    private JDListAdapter adapter;

    private String searchInfo;

    public SearchJingDianFragment(String searchInfo) {
        this.searchInfo = searchInfo;
        Bundle args = new Bundle();
        args.putString("searchInfo", searchInfo);
        setArguments(args);
    }

    public SearchJingDianFragment() {
    }

    LRecyclerView recyclerView;

    /**
     * Set to 1 and never advanced inside this class, so each request asks for page 1.
     */
    int pages = 1;
    private static int REQUEST_COUNT = 10000;

    private Api retrofit;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Cleared by lazyLoad and set by onDestroy; while it is true, responses leave the list alone.
     */
    private boolean isDestory = false;

    @Override
    public void init() {
        super.init();
        // arguments survive the fragment's recreation by the system, the fields don't
        searchInfo = getArguments().getString("searchInfo");
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        retrofit = new RetrofitManager().createReq(Api.class);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(22);
        adapter = new JDListAdapter(getActivity(), datas);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");

        // The footer starts at no-more and both gestures are off, so rows come from lazyLoad.
        recyclerView.setNoMore(true);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_shangcheng_bianlidian;
    }

    @Override
    protected void lazyLoad() {
        isDestory = false;
        pages = 1;
        getData(1);
    }


    /**
     * tag 1 replaces the rows and other values append; with no network it returns before the
     * dialog shows, so nothing changes.
     */
    public void getData(int tag) {

        if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
            return;
        }
        showProgressDialog();
        // Coordinates are read from MMKV storage at call time; callbacks run on the main thread.
        retrofit.getJDList(pages + "", "1000", MMKVUtils.decodeString("lng"), MMKVUtils.decodeString("lat"), "", searchInfo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JDBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(JDBean groupBuyingBean) {
                dismissProgressDialog();
                // A null body only shows a failure toast; the rows are kept.
                if (groupBuyingBean == null) {
                    Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }


                if (isDestory) {       //加载过程中Activity已经退出
                    return;
                }

                // A null success field fails this check, since TextUtils.equals treats null and
                // "true" as unequal.
                if (TextUtils.equals(groupBuyingBean.getSuccess(), "true")) {
                    if (tag == 1) {       //获取的是第一页的数据，清除原有数据
                        datas.clear();
                        adapter.setDatas(datas);
                    }
                    // An empty or missing list switches the footer to no-more and shows a toast,
                    // with the old rows kept unless tag was 1.
                    if (groupBuyingBean.getJingQuList() != null && groupBuyingBean.getJingQuList().size() > 0) {
                        datas.addAll(groupBuyingBean.getJingQuList());
                        adapter.setDatas(datas);
                    } else {    //已经到了最后一页
                        recyclerView.setNoMore(true);
                        showToast("暂无数据哦～");
                    }
                    recyclerView.refreshComplete(REQUEST_COUNT);
                } else {
                    // Rows stay as they were and the server's result text is the toast message.
                    Toast.makeText(getActivity(), groupBuyingBean.getResult(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                // pages is not adjusted here because nothing in this class raises it.
                if (isDestory) return;
                dismissProgressDialog();
                // Timeouts are recognised by the exception's text; anything else gets the generic
                // error string.
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(getActivity(), R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), R.string.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }


    @Override
    public void initEvent() {
        super.initEvent();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }
}
