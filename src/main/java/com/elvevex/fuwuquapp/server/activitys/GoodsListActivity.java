/*
 * Shows the merchant's goods as a paged list with pull-to-refresh and load-more. init builds the
 * Api client and binds the adapter to the shared datas list. initData and the refresh listener set
 * pages to 1 before calling getData, while the load-more listener increments pages first.
 * getData's response either replaces datas (page 1) or appends to it, and finishLoadFailed rolls
 * pages back when a later page fails. Any String posted to the default EventBus, which is
 * registered in onStart and unregistered in onDestroy, triggers an automatic refresh.
 */
package com.elvevex.fuwuquapp.server.activitys;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.GoodsListAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.DiaoPeiBean;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

public class GoodsListActivity extends BaseActivity {


    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;

    @ViewInject(R.id.rl_search)
    private RelativeLayout rl_search;

    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.iv_add)
    private ImageView iv_add;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    private Api retrofit;

    /**
     * One list instance shared with the adapter; getData clears and refills it in place, so the
     * adapter keeps holding the same object.
     */
    private List<GoodsBean> datas= new ArrayList<>();

    private ArrayList<GoodsBean> seletcDatas = new ArrayList<>();
    private ArrayList<GoodsBean> goodsList = new ArrayList<>();

    /**
     * Page size, sent as a string with every request alongside pages.
     */
    private static int REQUEST_COUNT = 10;
    /**
     * 1-based page number of the current request; 1 means a fresh load that replaces datas instead
     * of appending.
     */
    int pages = 1;


    private GoodsListAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    /**
     * Set in onDestroy so that response callbacks arriving after the screen has closed skip their
     * UI work.
     */
    private boolean isDestory = false;

    @Override
    public void init() {
        retrofit = new RetrofitManager().createReq(Api.class);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        adapter = new GoodsListAdapter(this,datas);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void initData() {
        // Reset so that a fresh start always loads page 1.
        isDestory = false;
        pages = 1;
        getData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the activity becomes visible, and registering the same
        // subscriber twice with EventBus fails, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * Runs on the main thread for any String posted to the default bus; the message text is
     * ignored and autoRefresh fires the refresh listener, which reloads page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(String msg) {
        refreshLayout.autoRefresh();
    }


    public void getData(){
        // Without network it returns silently, with no dialog and no change to the refresh or
        // load-more state.
        if(!NetworkUtils.isNetWorkAvailable(this)){
            return;
        }
        showProgressDialog();
        // merchantId is read from MMKV storage, the second argument is empty, and pages and
        // REQUEST_COUNT go as strings; the request runs on the io scheduler and callbacks arrive
        // on the main thread.
        retrofit.getGoodsGLList(MMKVUtils.decodeString("merchantId"),"",pages+"",REQUEST_COUNT+"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DiaoPeiBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(DiaoPeiBean info) {
                        dismissProgressDialog();
                        if(info==null){
                            Toast.makeText(GoodsListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(isDestory){
                            return;
                        }
                        if(TextUtils.equals(info.getSuccess(),"true")){
                            // A page-1 response empties the list and ends the refresh animation
                            // before any new items are added.
                            if(pages==1){
                                datas.clear();
                                adapter.setDatas(datas);
                                refreshLayout.finishRefresh();
                            }
                            // For example, page 3 returning 10 items takes datas from 20 to 30
                            // entries, while a null or empty list on any page ends load-more.
                            if(info.getGoodsDetailsList()!=null&&info.getGoodsDetailsList().size()>0){
                                datas.addAll(info.getGoodsDetailsList());
                                adapter.setDatas(datas);
                                refreshLayout.finishLoadMore();
                            }else{
                                refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                            }


                        }else{
                            // A reply whose success field is not "true" is treated like a network
                            // failure for paging.
                            Toast.makeText(GoodsListActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                            finishLoadFailed();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(isDestory){
                            return;
                        }
                        dismissProgressDialog();
                        finishLoadFailed();
                        // Timeouts are recognised by the exception class name appearing in its
                        // string form.
                        if(e.toString().contains("SocketTimeoutException")){
                            Toast.makeText(GoodsListActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(GoodsListActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Undoes the increment made by onLoadMore so the next swipe retries the same page: a failed
     * page 3 sets pages back to 2, and the next load-more asks for 3 again. On page 1 it only ends
     * the refresh animation as failed.
     */
    private void finishLoadFailed() {
        if (pages > 1) {
            pages--;
            refreshLayout.finishLoadMore(false);
        } else {
            refreshLayout.finishRefresh(false);
        }
    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SearchGoodsListActivity.class);
            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoodsListActivity.this, GoodsGuanLiActivity.class);
                startActivityForResult(intent,200);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Without network the refresh ends as failed at once, so the spinner does not keep
                // turning with no request.
                if(!NetworkUtils.isNetWorkAvailable(GoodsListActivity.this)){
                    refreshLayout.finishRefresh(false);
                    return;
                }
                pages = 1;
                getData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if(!NetworkUtils.isNetWorkAvailable(GoodsListActivity.this)){
                    refreshLayout.finishLoadMore(false);
                    return;
                }
                // Incremented before the request; finishLoadFailed reverts it if the request
                // fails.
                pages++;
                getData();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Later callbacks from getData check this flag before touching the views.
        isDestory = true;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public int initLayout() {
        return R.layout.activity_goods_list;
    }

    @Override
    public void initView() {

    }


}
