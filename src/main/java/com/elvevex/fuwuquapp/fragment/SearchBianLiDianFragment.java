/*
 * Searches stores for the text in searchInfo near the lng and lat stored in MMKV and lists them in
 * an LRecyclerView. The constructor puts the text into the arguments and init reads it back.
 * lazyLoad sets pages to 1, and getData with tag 1 replaces datas, the list shared with
 * BianLiDianListAdapter. Load-more raises pages and appends, and a failed load-more rolls it back.
 * isDestory, set in onDestroy and cleared in lazyLoad, makes late replies return early.
 */
package com.elvevex.fuwuquapp.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.BianLiDianListAdapter;
import com.elvevex.fuwuquapp.bean.BianLiDianBean;
import com.elvevex.fuwuquapp.bean.MerchantBean;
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

/**
 * 便利店搜索
 */
public class SearchBianLiDianFragment extends LazyLoadFragment {
    LRecyclerView recyclerView;
    private Api retrofit;
    /**
     * Passed to refreshComplete after every reply; equals the page size "1000" sent with each
     * request.
     */
    private static int REQUEST_COUNT=1000;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private BianLiDianListAdapter adapter;
    private List<BianLiDianBean> datas=new ArrayList<>();
    /**
     * Rolled back when a load-more reply fails; refresh and lazyLoad set it to 1.
     */
    int pages=1;//当前页数
    private boolean isDestory=false;

    private String searchInfo;//搜索内容
    /**
     * searchInfo is also stored in the arguments, which init reads back.
     */
    public SearchBianLiDianFragment(String searchInfo) {
        this.searchInfo=searchInfo;
        Bundle args = new Bundle();
        args.putString("searchInfo", searchInfo);
        setArguments(args);
    }

    /**
     * Needed when the system recreates the fragment; searchInfo then comes only from the
     * arguments.
     */
    public SearchBianLiDianFragment() {
    }
    @Override
    public void init() {
        // Arguments must already be set, as the one-argument constructor does; otherwise
        // getArguments() returns null below.
        super.init();
        // arguments survive the fragment's recreation by the system, the fields don't
        searchInfo = getArguments().getString("searchInfo");
        recyclerView=(LRecyclerView)findViewById(R.id.recyclerView);
        retrofit=new RetrofitManager().createReq(Api.class);

        LinearLayoutManager manager=new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // 刷新与加载更多的进度样式
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(22);
        adapter=new BianLiDianListAdapter(getActivity(),datas);
        // The wrapper supplies the refresh header and load-more footer around the list adapter.
        mLRecyclerViewAdapter=new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        // Footer texts for loading, no more data, and a network error, in that order.
        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
        // Both gestures are off, so the listeners in initEvent don't fire from swipes while these
        // stay false.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
    }

    @Override
    protected void lazyLoad() {
        // Cleared so that this load's reply is applied even if the flag was set before.
        isDestory=false;
        pages=1;
        getData(1,pages);
    }

    /**
     * tag 1 replaces the list and any other tag appends. With no network it returns at once
     * without ending any indicator.
     */
    public void getData(int tag,int pageNum){
        if(!NetworkUtils.isNetWorkAvailable(getActivity())){
            return;
        }
        showProgressDialog();
        // Sends pageNum, the fixed page size "1000", the lng and lat stored in MMKV, and the
        // search text.
        retrofit.getSearchStore(""+pageNum,"1000",MMKVUtils.decodeString("lng"),MMKVUtils.decodeString("lat"),searchInfo,"0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MerchantBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MerchantBean bean) {
                        dismissProgressDialog();
                        if(bean==null){
                            Toast.makeText(getActivity(),"获取数据失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(isDestory){
                            return;
                        }
                        // success is compared as the string "true"; any other value leaves the
                        // list unchanged and only ends the loading state.
                        if(TextUtils.equals(bean.getSuccess(),"true")){
                            if(tag==1){
                                datas.clear();
                                adapter.setDatas(datas);
                            }
                            // An empty page turns on no-more and shows a toast; after a refresh
                            // the list then stays empty.
                            if(bean.getMerchantList()!=null&&bean.getMerchantList().size()>0){
                                datas.addAll(bean.getMerchantList());
                                adapter.setDatas(datas);
                            }else {
                                recyclerView.setNoMore(true);
                                showToast("暂无数据哦～");
                            }
                            // Ends the refresh or loading state whether or not this page had
                            // stores.
                            recyclerView.refreshComplete(REQUEST_COUNT);
                        }else {
                            // Only load-more raised pages, so only it is undone; for example, 3
                            // goes back to 2.
                            if(tag!=1){
                                pages--;
                            }
                            recyclerView.refreshComplete(REQUEST_COUNT);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(isDestory){
                            return;
                        }
                        dismissProgressDialog();
                        if(tag!=1){
                            pages--;
                        }
                        recyclerView.refreshComplete(REQUEST_COUNT);
                        // A timeout is detected from the exception text; other errors get the
                        // general message.
                        if(e.toString().contains("SocketTimeoutException")){
                            Toast.makeText(getActivity(),R.string.timeout,Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(getActivity(),R.string.errormsg,Toast.LENGTH_SHORT).show();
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
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!NetworkUtils.isNetWorkAvailable(getActivity())){
                    // Offline, getData would return without ending the indicator, so it is ended
                    // here.
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                pages=1;
                getData(1,pages);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(!NetworkUtils.isNetWorkAvailable(getActivity())){
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                pages++;
                getData(2,pages);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The request is not cancelled; the reply callbacks check this flag.
        isDestory=true;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_shangcheng_bianlidian;
    }
}
