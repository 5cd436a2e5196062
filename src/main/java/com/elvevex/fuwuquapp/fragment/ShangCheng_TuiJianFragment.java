/*
 * Shows goods in a two-column grid, fetched page by page from the list endpoint using the stored
 * "lng" and "lat" values. init builds the Retrofit service, the grid and an adapter around the
 * shared datas list. lazyLoad and pull-down refresh ask for page 1 and replace the list, while
 * load-more raises pages and appends. Callbacks run on the main thread and end the LRecyclerView
 * indicator with refreshComplete, and a failed load-more lowers pages again. Once onDestroy has
 * set isDestory, later responses and errors return before reaching the list or its indicator.
 */
package com.elvevex.fuwuquapp.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.ShangCheng_ZongHeAdapter;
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

//商城首页-推荐
public class ShangCheng_TuiJianFragment extends LazyLoadFragment{
    private LRecyclerView recyclerView;
    private ShangCheng_ZongHeAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * The adapter is built over this same list object; refreshes clear it in place and pages are
     * appended to it, and the shown code never reassigns it.
     */
    private List<GoodsBean> datas = new ArrayList<GoodsBean>();
    /**
     * Page size sent with every request and passed to refreshComplete.
     */
    private static int REQUEST_COUNT = 10;
    /**
     * Number of the last page asked for: 1 after a refresh, raised before each load-more and
     * lowered again if that request fails.
     */
    int pages = 1;

    private Api retrofit;
    private boolean isDestory = false;

    public ShangCheng_TuiJianFragment() {
    }

    @Override
    public void init() {
        super.init();
        retrofit = new RetrofitManager().createReq(Api.class);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        GridLayoutManager manager = new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setRefreshProgressStyle(23);//设置下拉刷新Progress的样式
        recyclerView.setLoadingMoreProgressStyle(22);//设置上拉加载Progress的样式

        adapter = new ShangCheng_ZongHeAdapter(getActivity(), datas);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);

        // Footer texts for the loading, no-more-data and network-error states, in that order.
        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_shangcheng_zonghe;
    }

    @Override
    protected void lazyLoad() {
        pages = 1;
        getData(1,pages);
    }

    //查询商品列表，tag为1时刷新，否则追加
    public void getData(final int tag, int page){
         //网络不好
        if(!NetworkUtils.isNetWorkAvailable(getActivity())) return;

        showProgressDialog();

        // The page and size go in as strings; the call runs on the io scheduler and the callbacks
        // on the main thread, since they touch views and show toasts.
        retrofit.getZongHeList(MMKVUtils.decodeString("lng"),MMKVUtils.decodeString("lat"),"1","1",""+page,""+REQUEST_COUNT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ZongHeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ZongHeBean bean) {
                        dismissProgressDialog();
                        if(bean==null){
                            Toast.makeText(getActivity(),"获取数据失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(isDestory) return;
                        // Only the exact string "true" counts as success; any other value, null
                        // included, takes the else branch.
                        if(TextUtils.equals(bean.getSuccess(),"true")){
                            // A refresh drops the old items first, so a successful page 1 replaces
                            // the list instead of adding to it.
                            if(tag==1){
                                datas.clear();
                                adapter.setDatas(datas);
                            }
                            if(bean.getGoodsDetailsList()!=null && bean.getGoodsDetailsList().size()>0){
                                datas.addAll(bean.getGoodsDetailsList());
                                adapter.setDatas(datas);
                            }else{
                                recyclerView.setNoMore(true);
                            }
                            recyclerView.refreshComplete(REQUEST_COUNT);
                        }else{
                            // Undoes the increment made in onLoadMore: pages 3 becomes 4 there and
                            // 3 again here, so the next load-more asks for page 4 again.
                            if(tag!=1) pages -= 1;
                            recyclerView.refreshComplete(REQUEST_COUNT);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if(isDestory) return;
                        dismissProgressDialog();
                        if(tag!=1) pages -= 1;
                        recyclerView.refreshComplete(REQUEST_COUNT);
                        // Timeouts are told apart only by the throwable's toString text containing
                        // SocketTimeoutException.
                        if(t.toString().contains("SocketTimeoutException")){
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
        //设置下拉刷新监听
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                //网络不好
                if(!NetworkUtils.isNetWorkAvailable(getActivity())) {
                    // No request is sent, so the indicator has to be closed here or it would keep
                    // spinning.
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                pages = 1;
                getData(1,pages);
            }
        });

        //设置加载更多监听
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //网络不好
                if(!NetworkUtils.isNetWorkAvailable(getActivity())) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                pages += 1;
                getData(2,pages);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }
}
