/*
 * Shows a paged list fetched for the location stored in MMKV, loaded on the first lazy load and
 * refreshed or extended by pull-to-refresh and load-more. Every load goes through getData: tag 1
 * replaces the list, tag 2 appends the next page. The pages counter is shared by all three
 * triggers, and a failed load-more steps it back so the next attempt asks for the same page.
 * Subscriptions are collected and cleared in onDestroy.
 */
package com.elvevex.fuwuquapp.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.ShouFeiZhanAdapter;
import com.elvevex.fuwuquapp.bean.SFZBean;
import com.elvevex.fuwuquapp.bean.ShouFeiZhanBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ShouFeiZhanFragment extends LazyLoadFragment {
    private LRecyclerView recyclerView;
    private ShouFeiZhanAdapter adapter;
    private Api retrofit;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Rows shown through adapter, wrapped by mLRecyclerViewAdapter; replaced on tag 1 and extended
     * on tag 2.
     */
    private List<ShouFeiZhanBean> datas = new ArrayList<>();
    /**
     * Page number of the most recent request; set to 1 for a fresh load and incremented before
     * each load-more.
     */
    int pages = 1;
    private static int REQUEST_COUNT = 10;
    /**
     * Set in onDestroy; callbacks that see it return before touching views.
     */
    private boolean isDestory = false;
    /**
     * Collects each request's Disposable so onDestroy can cancel the ones still running.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * The first load resets paging and replaces the list.
     */
    @Override
    protected void lazyLoad() {
        pages = 1;
        getData(1);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_shoufeizhan;
    }

    @Override
    public void init() {
        super.init();
        retrofit = new RetrofitManager().createReq(Api.class);
        recyclerView = (LRecyclerView)findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLoadingMoreProgressStyle(22);
        adapter = new ShouFeiZhanAdapter(datas,getActivity());
        // The LRecyclerView takes the wrapper adapter, which adds the header and footer that show
        // refresh and load-more states.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
    }

    /*
     * 获取收费站列表
     */
    public void getData(final int tag) {
        // Without a network nothing is requested and the list's loading state is left as it was;
        // the refresh and load-more listeners end it themselves before calling here.
        if(!NetworkUtils.isNetWorkAvailable(getActivity())) {
            return ;
        }
        showProgressDialog();
        // Location comes from MMKV under lng and lat; page and page size are sent as strings.
        retrofit.getShouFeiZhanList(MMKVUtils.decodeString("lng"),MMKVUtils.decodeString("lat"),"",""+pages,""+REQUEST_COUNT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SFZBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered here so clear() in onDestroy cancels this request if it is
                        // still running.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(SFZBean model) {
                        dismissProgressDialog();
                        if(model == null) {
                            Toast.makeText(getActivity(),"获取数据失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The dialog is dismissed before this check, so it closes even after
                        // destroy.
                        if(isDestory) {
                            return ;
                        }
                        // A refresh or first load starts from an empty list so page 1 is not
                        // appended to old rows.
                        if(tag == 1) {
                            datas.clear();
                            adapter.setDatas(datas);
                        }
                        if(model.getList() != null && model.getList().size() > 0) {
                            datas.addAll(model.getList());
                            adapter.setDatas(datas);
                        } else {
                            // An empty page marks the end, which makes the footer show its no-more
                            // hint.
                            recyclerView.setNoMore(true);
                        }
                        // Ends the refresh or load-more animation; REQUEST_COUNT is the page size
                        // passed to the library.
                        recyclerView.refreshComplete(REQUEST_COUNT);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(isDestory) {
                            return ;
                        }
                        dismissProgressDialog();
                        // Undoes the increment made in onLoadMore, e.g. a failed request for page
                        // 3 sets pages back to 2 so the next load-more asks for 3 again.
                        if(tag == 2) {
                            pages--;
                        }
                        recyclerView.refreshComplete(REQUEST_COUNT);
                        if(e.toString().contains("SocketTimeoutException")){
                            Toast.makeText(getActivity(), R.string.timeout,Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getActivity(), R.string.errormsg,Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Both gestures end the loading state right away when offline; otherwise refresh reloads page
     * 1 and load-more requests the next page.
     */
    @Override
    public void initEvent() {
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!NetworkUtils.isNetWorkAvailable(getActivity())) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return ;
                }
                pages = 1;
                getData(1);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(!NetworkUtils.isNetWorkAvailable(getActivity())) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return ;
                }
                // Advanced before the request; onError rolls it back if the request fails.
                pages++;
                getData(2);
            }
        });
    }

    /**
     * Raises the flag and cancels the tracked requests, so no callback runs for this fragment
     * afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        compositeDisposable.clear();
    }
}
