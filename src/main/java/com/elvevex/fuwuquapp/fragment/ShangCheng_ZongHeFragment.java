/*
 * Shows goods from the same list endpoint as ShangCheng_TuiJianFragment, queried with an orderby
 * string given at construction, in a two-column grid or a one-column list chosen by the stored
 * "isGrid" flag. The orderby value travels through the fragment arguments, and init reads it back
 * before building the Retrofit service, layout manager and adapter. setLayout rereads the flag and
 * rebuilds the layout manager and adapter over the same datas list, so loaded items and the page
 * counter carry over. Paging runs on the pages field: refresh sets it to 1 and replaces the list,
 * load-more raises it and appends, and a failed load-more lowers it again.
 */
package com.elvevex.fuwuquapp.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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

//商城首页-综合
public class ShangCheng_ZongHeFragment extends LazyLoadFragment{
    private LRecyclerView recyclerView;
    private ShangCheng_ZongHeAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * The adapter is built over this same list object in init and setLayout; it is only cleared or
     * appended to, never reassigned.
     */
    private List<GoodsBean> datas = new ArrayList<GoodsBean>();
    private static int REQUEST_COUNT = 10;
    /**
     * getData reads this field instead of taking a page argument, so callers must set it before
     * calling.
     */
    int pages = 1;

    private Api retrofit;
    private boolean isDestory = false;
    /**
     * Sent as the third argument of the list request.
     */
    private String orderby = "";//当前查询类型
    private boolean isGridLayout = true;

    /**
     * Puts type in both the field and the arguments bundle; init later overwrites the field from
     * the bundle.
     */
    public ShangCheng_ZongHeFragment(String type) {
        orderby = type;
        Bundle args = new Bundle();
        args.putString("orderby", type);
        setArguments(args);
    }

    public ShangCheng_ZongHeFragment() {
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_shangcheng_zonghe;
    }

    @Override
    public void init() {
        super.init();
        // arguments survive the fragment's recreation by the system, the fields don't
        orderby = getArguments().getString("orderby");
        retrofit = new RetrofitManager().createReq(Api.class);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);

        // Grid is the default when no "isGrid" value is stored; the two branches build the same
        // adapter over datas and differ only in the layout manager, two columns or one.
        isGridLayout = MMKVUtils.decodeBol("isGrid",true);
        if(isGridLayout){
            GridLayoutManager manager = new GridLayoutManager(getActivity(),2);
            recyclerView.setLayoutManager(manager);
            recyclerView.setRefreshProgressStyle(23);//设置下拉刷新Progress的样式
            recyclerView.setLoadingMoreProgressStyle(22);//设置上拉加载Progress的样式

            adapter = new ShangCheng_ZongHeAdapter(getActivity(), datas);
            mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
            recyclerView.setAdapter(mLRecyclerViewAdapter);

            recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
        }else{
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(manager);
            recyclerView.setRefreshProgressStyle(23);//设置下拉刷新Progress的样式
            recyclerView.setLoadingMoreProgressStyle(22);//设置上拉加载Progress的样式

            adapter = new ShangCheng_ZongHeAdapter(getActivity(), datas);
            mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
            recyclerView.setAdapter(mLRecyclerViewAdapter);

            recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
        }
    }

    //按保存的设置切换网格/列表布局
    public void setLayout(){
        // Before init has set recyclerView there is no view to change; init reads the flag itself
        // when it runs.
        if(recyclerView==null) return;

        isGridLayout = MMKVUtils.decodeBol("isGrid",true);
        if(isGridLayout){
            GridLayoutManager manager = new GridLayoutManager(getActivity(),2);
            recyclerView.setLayoutManager(manager);
            recyclerView.setRefreshProgressStyle(23);//设置下拉刷新Progress的样式
            recyclerView.setLoadingMoreProgressStyle(22);//设置上拉加载Progress的样式

            // A fresh adapter over the same datas list shows the loaded items in the new layout;
            // pages is not touched, so load-more continues from the current page.
            adapter = new ShangCheng_ZongHeAdapter(getActivity(), datas);
            mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
            recyclerView.setAdapter(mLRecyclerViewAdapter);

            recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
        }else{
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(manager);
            recyclerView.setRefreshProgressStyle(23);//设置下拉刷新Progress的样式
            recyclerView.setLoadingMoreProgressStyle(22);//设置上拉加载Progress的样式

            adapter = new ShangCheng_ZongHeAdapter(getActivity(), datas);
            mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
            recyclerView.setAdapter(mLRecyclerViewAdapter);

            recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");

        }
    }

    @Override
    protected void lazyLoad() {
        // Clears a flag left by an earlier onDestroy, so responses to this new request are handled
        // again.
        isDestory = false;
        pages = 1;
        getData(1);
    }

    //查询商品列表，tag为1时刷新，否则追加
    public void getData(final int tag){
        //网络不好
        if(!NetworkUtils.isNetWorkAvailable(getActivity())) return;

        showProgressDialog();
        // orderby and an empty value fill the two arguments that ShangCheng_TuiJianFragment sends
        // as "1" and "1"; the page is whatever pages holds at call time.
        retrofit.getZongHeList(MMKVUtils.decodeString("lng"),MMKVUtils.decodeString("lat"),orderby,"",""+pages,""+REQUEST_COUNT)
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
                        // Only the exact string "true" counts as success; anything else, null
                        // included, goes to the else branch. A refresh (tag 1) clears the list
                        // first so page 1 replaces it.
                        if(TextUtils.equals(bean.getSuccess(),"true")){
                            if(tag==1){
                                datas.clear();
                                adapter.setDatas(datas);
                            }
                        // An empty or missing page turns on the no-more footer; after a refresh
                        // this leaves the list empty.
                        if(bean.getGoodsDetailsList()!=null && bean.getGoodsDetailsList().size()>0){
                            datas.addAll(bean.getGoodsDetailsList());
                            adapter.setDatas(datas);
                        }else{
                            recyclerView.setNoMore(true);
                        }
                            recyclerView.refreshComplete(REQUEST_COUNT);
                        }else{
                            // Undoes onLoadMore's increment: pages 2 becomes 3 there and 2 again
                            // here, so the next load-more retries page 3.
                            if(tag!=1) pages -= 1;
                            recyclerView.refreshComplete(REQUEST_COUNT);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // After onDestroy, and until another lazyLoad, errors leave the dialog,
                        // the page counter and the indicator untouched.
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
                    // No request is sent, so the indicator is closed here instead of in a
                    // callback.
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }
                pages = 1;
                getData(1);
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
                // Raised before getData reads it, so the request asks for the next page; a failure
                // lowers it back.
                pages += 1;
                getData(2);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }
}
