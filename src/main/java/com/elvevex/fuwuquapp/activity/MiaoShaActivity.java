/*
 * Shows the flash-sale screen: a banner from the management endpoint, a horizontal strip of sale
 * time slots, and a vertical paged list of goods with pull-to-refresh and load-more. init must run
 * before initData, because the Api instance and both adapters it creates are used by getData and
 * getPicData. getData(tag) asks getMiaoSha for the page held in pages, for the slot in
 * seckillTypeId. Tags 1 and 3 replace the goods list and tag 2 appends to it. The refresh,
 * load-more and slot-switch entry points all move pages before calling getData, and getData steps
 * it back when a load-more fails. isDestory keeps callbacks that arrive after onDestroy from
 * touching the views.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.MiaoShaAdapter;
import com.elvevex.fuwuquapp.adapter.MiaoShaTimeAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.AppManagementBean;
import com.elvevex.fuwuquapp.bean.ManagementBean;
import com.elvevex.fuwuquapp.bean.MiaoShaBean;
import com.elvevex.fuwuquapp.bean.MiaoShaTimeBean;
import com.elvevex.fuwuquapp.bean.SeckillGoodsBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.utils.NetworkUtils;
import com.elvevex.fuwuquapp.views.RoundImageView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 *  秒抢
 * */
public class MiaoShaActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Views are injected by xUtils from the layout returned by initLayout, so they stay null until
     * that injection has run.
     */
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    /**
     * The horizontal time-slot strip; the goods list is the LRecyclerView below.
     */
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerview;//RecyclerView
    /**
     * The vertical goods list, which supplies the pull-to-refresh and load-more callbacks wired in
     * initEvent.
     */
    @ViewInject(R.id.recycler_view)
    private LRecyclerView recyclerView;//RecyclerView
    @ViewInject(R.id.banner)
    private Banner mBanner;

    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    /**
     * Wraps MiaoShaAdapter so LRecyclerView can add its own refresh header and load-more footer
     * around the goods rows.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    private MiaoShaTimeAdapter mAdapter;
    /**
     * Time slots, filled once from the first successful response that carries any; change(pos)
     * indexes into this list.
     */
    private List<MiaoShaTimeBean> datas = new ArrayList<>();
    private MiaoShaAdapter adapter;
    /**
     * Goods currently shown; it is handed to the adapter again after each clear or addAll.
     */
    private List<SeckillGoodsBean> datasInfo = new ArrayList<>();
    /**
     * The page size sent with each getMiaoSha request, also passed to refreshComplete.
     */
    private static int REQUEST_COUNT = 10;
    /**
     * 1-based page number sent to the server. onLoadMore raises it before the request, and a
     * failed load-more lowers it again.
     */
    int pages = 1;
    /**
     * Empty until a slot is tapped, so the first requests send "" as the type id. It is also
     * compared with each response's captured id to drop stale results.
     */
    String seckillTypeId = "";//秒杀时间id
    /**
     * True only when the first slot (position 0) is selected; it is passed to the adapter with
     * every data update.
     */
    boolean isStart = true;//当前秒抢是否开始

    private Api retrofit;

    private boolean isDestory = false;
    /**
     * images and titles are parallel lists: index i of each comes from the same AppManagementBean.
     */
    private List<String> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    @Override
    public void init() {
        // Must be created before initData, since getData and getPicData call it.
        retrofit = new RetrofitManager().createReq(Api.class);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerview.setLayoutManager(layoutManager);

        mAdapter = new MiaoShaTimeAdapter(this, datas);

        mRecyclerview.setAdapter(mAdapter);

        LinearLayoutManager l2 = new LinearLayoutManager(this);
        l2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(l2);
        recyclerView.setRefreshProgressStyle(23);//刷新动画
        recyclerView.setLoadingMoreProgressStyle(22);//加载动画

        adapter = new MiaoShaAdapter(this, datasInfo);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);

        recyclerView.setAdapter(mLRecyclerViewAdapter);
        // Footer texts for loading, no more data, and network error, in that order.
        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
    }

    @Override
    public void initData() {
        // Starts again from page 1 so a second initData does not continue an older page count.
        pages = 1;
        getData(1);
        getPicData();
    }

    /**
     * 获取轮播图
     * */
    private void getPicData() {
        // Subscribing on io and observing on the main thread lets onNext and onError update the
        // lists, banner and toasts directly.
        retrofit.getManagerment("", "2", "7", "1", "")
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ManagementBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ManagementBean managementBaseBean) {
                        if (managementBaseBean == null) {
                            Toast.makeText(MiaoShaActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        // Clearing first makes each response replace the banner contents. An empty
                        // or null list leaves the banner with no images.
                        images.clear();
                        titles.clear();
                        if (managementBaseBean.getList() != null && managementBaseBean.getList().size() > 0) {
                            for (AppManagementBean appManagementBean : managementBaseBean.getList()) {
                                images.add(appManagementBean.getAppManageBgUrl());
                                titles.add(appManagementBean.getAppManageName());
                            }
                        }
                        setBannerData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }

                        // A timeout is detected by the exception's class name in toString, e.g.
                        // "java.net.SocketTimeoutException: timeout" contains it.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(MiaoShaActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MiaoShaActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 1刷新2加载3秒抢时间点击
     */
    public void getData(final int tag) {

        // A slot switch empties the list at once, so the previous slot's goods disappear while the
        // new ones load.
        if (tag == 3) {
            datasInfo.clear();
            adapter.setDatas(datasInfo, isStart);
        }

        // When offline, undo the increment made by onLoadMore (pages 3 becomes 2) so the next
        // load-more asks for page 3 again. refreshComplete stops the spinner.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            if (tag == 2) {
                pages--;
            }
            recyclerView.refreshComplete(REQUEST_COUNT);
            return;
        }
        showProgressDialog();

        // The slot id is captured at request time so the response can be matched against the slot
        // selected when it arrives.
        final String typeId = seckillTypeId;
        retrofit.getMiaoSha(typeId, pages + "", REQUEST_COUNT + "")
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MiaoShaBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(MiaoShaBean miaoShaBaseBean) {
                        // Drops results for a slot the user has left. If slot A's request is in
                        // flight and slot B is tapped, A's response has typeId A, which differs
                        // from seckillTypeId B, so it is ignored.
                        if (!TextUtils.equals(typeId, seckillTypeId)) {
                            return;
                        }
                        dismissProgressDialog();
                        if (miaoShaBaseBean == null) {
                            Toast.makeText(MiaoShaActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            recyclerView.refreshComplete(REQUEST_COUNT);
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        // The success flag arrives as a string and only the exact value "true"
                        // counts.
                        if (TextUtils.equals(miaoShaBaseBean.getSuccess(), "true")) {
                            // The strip is filled only while datas is empty, so later pages or
                            // slot switches never rebuild it.
                            if (miaoShaBaseBean.getSeckillTypeList() != null && miaoShaBaseBean.getSeckillTypeList().size() > 0
                                    && datas != null && datas.size() == 0) {
                                datas.clear();
                                datas.addAll(miaoShaBaseBean.getSeckillTypeList());
                                mAdapter.setDatas(datas);
                            }

                            // Refresh (1) and slot switch (3) replace the goods; load-more (2)
                            // skips this step and appends.
                            if (tag == 1 || tag == 3) {
                                datasInfo.clear();
                                adapter.setDatas(datasInfo, isStart);
                            }

                            // An empty or missing goods list marks the end of paging, and the
                            // footer shows "no more". A short but non-empty page does not set it.
                            if (miaoShaBaseBean.getSeckillGoodsList() != null && miaoShaBaseBean.getSeckillGoodsList().size() > 0) {
                                datasInfo.addAll(miaoShaBaseBean.getSeckillGoodsList());
                                adapter.setDatas(datasInfo, isStart);
                            } else {
                                recyclerView.setNoMore(true);
                            }
                            recyclerView.refreshComplete(REQUEST_COUNT);
                        } else {
                            recyclerView.refreshComplete(REQUEST_COUNT);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        // Roll the page back only if the slot is unchanged. change() has already
                        // reset pages to 1 for a new slot, and decrementing would make it 0.
                        if (tag == 2 && TextUtils.equals(typeId, seckillTypeId)) {
                            pages--;
                        }
                        recyclerView.refreshComplete(REQUEST_COUNT);
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(MiaoShaActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MiaoShaActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }




    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {//下拉刷新
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts at page 1.
                pages = 1;
                getData(1);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {//加载更多
            @Override
            public void onLoadMore() {
                // Incremented before the request; getData steps it back if the device is offline
                // or the request fails.
                pages++;
                getData(2);
            }
        });

    }

    /**
     * 秒抢时间标题点击刷新
     * */
    public void change(int pos) {
        // Only the first slot counts as started; every other position is treated as not yet
        // started.
        if (pos == 0) {
            isStart = true;
        } else {
            isStart = false;
        }
        // pos must be a valid index into datas, otherwise get throws.
        seckillTypeId = datas.get(pos).getSeckillTypeId();
        pages = 1;
        // Re-enables load-more, which an empty final page of the previous slot may have switched
        // off.
        recyclerView.setNoMore(false);
        getData(3);
    }

    @Override
    public void initView() {
        mBanner.setBannerStyle(4);
        mBanner.setImageLoader(new GlideImageLoader());
        // Runs with whatever images holds at this point; getPicData calls setBannerData again once
        // its response has filled the lists.
        setBannerData();
    }

    /**
     * banner设置数据
     * */
    private void setBannerData() {
        // Images and titles are set before start(), which the banner needs as its last call to lay
        // out pages and indicator.
        mBanner.setImages(images);
        mBanner.setBannerTitles(titles);

        mBanner.setIndicatorGravity(6);//设置指示器的位置
        //banner设置方法全部调用完毕时最后调用 // 会去设置轮播和指示器的位置的
        mBanner.start();
    }

    //自定义的图片加载器
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            try {
                // Any exception from Glide is caught and ignored, leaving that banner page's
                // ImageView empty.
                Glide.with(MiaoShaActivity.this).load(path).into(imageView);
            } catch (Exception e) {
            }
        }

        //提供createImageView 方法，主要是方便自定义imageView的创建
        @Override
        public ImageView createImageView(Context context) {
            // Each banner page is drawn in a RoundImageView instead of a plain ImageView.
            RoundImageView imageView = new RoundImageView(context);
            return imageView;
        }
    }

    @Override
    public int initLayout() {
        return R.layout.activity_miaosha;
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
        // Set after super.onDestroy; pending callbacks check it and return early.
        isDestory = true;
    }
}
