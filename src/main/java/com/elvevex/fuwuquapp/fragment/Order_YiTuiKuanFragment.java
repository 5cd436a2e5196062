/*
 * Loads orders page by page for the user id stored in MMKV and lists them in a RecyclerView inside
 * a SmartRefreshLayout, with an empty view when the list is empty. lazyLoad and pull-to-refresh
 * set pages to 1 and call getData with tag 1, which clears datas before appending the reply.
 * Load-more raises pages and calls getData with tag 2, which only appends. datas is one list
 * shared with OrderAdapter4, and a failed load-more rolls pages back. onDestroy sets isDestory so
 * that late replies return early.
 */
package com.elvevex.fuwuquapp.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.OrderAdapter4;
import com.elvevex.fuwuquapp.bean.MyOrderBean;
import com.elvevex.fuwuquapp.bean.MyOrderListBean;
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
 * 已退款订单
 */
public class Order_YiTuiKuanFragment extends LazyLoadFragment {
    private RecyclerView recyclerView;
    /**
     * Request interface built in init; every getData call starts a new request through it.
     */
    private Api retrofit;
    private static int REQUEST_COUNT=10;
    private SmartRefreshLayout refreshLayout=null;
    private LinearLayout empty_view=null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private OrderAdapter4 adapter;
    /**
     * One list instance for the fragment's life: the adapter receives it in init, and getData
     * clears or appends to it in place.
     */
    private List<MyOrderListBean> datas=new ArrayList<>();
    /**
     * The page getData requests. Example: on page 2, load-more sets it to 3; a failed reply puts
     * it back to 2, so the next load-more asks for 3 again.
     */
    int pages=1;//当前页数
    private boolean isDestory=false;

    @Override
    public void init() {
        super.init();
        retrofit=new RetrofitManager().createReq(Api.class);
        refreshLayout=(SmartRefreshLayout) findViewById(R.id.refreshLayout);
        empty_view=(LinearLayout)findViewById(R.id.ll_empty_view);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        LinearLayoutManager manager=new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter=new OrderAdapter4(getActivity(),datas);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void lazyLoad() {
        pages=1;
        getData(1);
    }


    /**
     * tag 1 replaces the list (first load or refresh) and any other tag appends; the page is read
     * from the pages field. With no network it returns at once without ending any indicator.
     */
    public void getData(int tag){
        if(!NetworkUtils.isNetWorkAvailable(getActivity())){
            return;
        }
        showProgressDialog();
        retrofit.getServiceMyOrderList(MMKVUtils.decodeString("userId"),"","3",""+pages,"1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyOrderBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MyOrderBean bean) {
                        dismissProgressDialog();
                        if(bean==null){
                            Toast.makeText(getActivity(),"获取数据失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(isDestory){
                            return;
                        }
                        // Only the code "1" counts as success; other codes leave the list as it
                        // was.
                        if(TextUtils.equals(bean.getCode(),"1")){
                            if(tag==1){
                                // A refresh empties the list before appending, so a refresh that
                                // returns no orders ends with the empty view shown.
                                datas.clear();
                                adapter.setDatas(datas);
                                refreshLayout.finishRefresh();
                            }
                            // A null or empty page marks the end of the data and stops further
                            // load-more; this also happens after a refresh that returns nothing.
                            if(bean.getOrder_list()!=null&&bean.getOrder_list().size()>0){
                                datas.addAll(bean.getOrder_list());
                                adapter.setDatas(datas);
                                refreshLayout.finishLoadMore();
                            }else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            // Visibility follows the whole accumulated list, not just this page.
                            if (datas.size() == 0) {
                                empty_view.setVisibility(View.VISIBLE);
                            } else {
                                empty_view.setVisibility(View.GONE);
                            }
                        }else if(tag==1){
                            refreshLayout.finishRefresh();
                        }else {
                            // Load-more raised pages before the request; undo that so the same
                            // page is asked for next time.
                            pages--;
                            refreshLayout.finishLoadMore();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(isDestory){
                            return;
                        }
                        dismissProgressDialog();
                        if(tag==1){
                            refreshLayout.finishRefresh();
                        }else {
                            pages--;
                            refreshLayout.finishLoadMore();
                        }
                        // A timeout is recognised by the exception text naming
                        // SocketTimeoutException; any other error shows the general message.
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
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // getData returns without ending the indicator when offline, so it is ended here.
                if(!NetworkUtils.isNetWorkAvailable(getActivity())){
                    refreshLayout.finishRefresh();
                    return;
                }
                pages=1;
                getData(1);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if(!NetworkUtils.isNetWorkAvailable(getActivity())){
                    refreshLayout.finishLoadMore();
                    return;
                }
                // Raised before the call because getData reads the page from this field.
                pages++;
                getData(2);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The running request is not cancelled; its callbacks check this flag instead.
        isDestory=true;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_order_all22;
    }
}
