/*
 * Shows a paged list of scenic-spot entries under an image banner, with four tabs that filter the
 * list by a type string. List requests all go through getListData, driven by the pull-to-refresh
 * and load-more listeners. Refresh resets pages to 1 and load-more raises it. The response handler
 * then clears, appends to or rolls back the shared datas list that the adapter shows. Banner items
 * are fetched in initData and copied into three parallel lists that feed the Banner, whose clicks
 * open a detail screen. Both network callbacks check isDestory so they skip view work once the
 * activity is destroyed.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.JDListAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.AppManagementBean;
import com.elvevex.fuwuquapp.bean.JDBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;
import com.elvevex.fuwuquapp.views.RoundImageView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class JingDianActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.img_back)
    private ImageView img_back;

    @ViewInject(R.id.ll_tab1)
    private LinearLayout ll_tab1;
    @ViewInject(R.id.ll_tab2)
    private LinearLayout ll_tab2;
    @ViewInject(R.id.ll_tab3)
    private LinearLayout ll_tab3;
    @ViewInject(R.id.ll_tab4)
    private LinearLayout ll_tab4;
    @ViewInject(R.id.tv_tab1)
    private TextView tv_tab1;
    @ViewInject(R.id.tv_tab2)
    private TextView tv_tab2;
    @ViewInject(R.id.tv_tab3)
    private TextView tv_tab3;
    @ViewInject(R.id.tv_tab4)
    private TextView tv_tab4;
    @ViewInject(R.id.iv_tab1)
    private ImageView iv_tab1;
    @ViewInject(R.id.iv_tab2)
    private ImageView iv_tab2;
    @ViewInject(R.id.iv_tab3)
    private ImageView iv_tab3;
    @ViewInject(R.id.iv_tab4)
    private ImageView iv_tab4;


    @ViewInject(R.id.banner)
    private Banner mBanner;

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;

    @ViewInject(R.id.ll_empty_view)
    private LinearLayout ll_empty_view;

    /**
     * Set in onDestroy and read by the network callbacks, which return early once it is true
     * because responses can arrive after the screen is gone.
     */
    private boolean isDestory = false;

    private Api retrofit;
    /**
     * images, titles and picBeans are filled together, one entry per banner item, so index i in
     * each refers to the same item; the banner click relies on this to map a position back to its
     * bean.
     */
    private List<String> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<AppManagementBean> picBeans = new ArrayList<>();
    private JDListAdapter adapter = null;
    /**
     * Backing list shared with the adapter; page 1 responses clear it, later pages append to it,
     * and its size decides whether the empty view shows.
     */
    private List<JDBean.JingQuListBean> datas = new ArrayList<>();

    /**
     * Page size sent with every list request, converted to a string.
     */
    private static int REQUEST_COUNT = 10;
    /**
     * 1-based page of the latest list request; a failed load-more rolls it back so the same page
     * is asked for again.
     */
    private int pages = 1;
    /**
     * Sent as the type argument of the list request; each tab writes its own value before
     * refreshing.
     */
    private String type="";

    @Override
    public void init() {
        // Dark status bar icons over a transparent status bar, with content not fitted below the
        // system bars.
        ImmersionBar.with(this).statusBarDarkFont(true).fitsSystemWindows(false).statusBarColor(R.color.tran).init();
        retrofit = new RetrofitManager().createReq(Api.class);

        // The first tab starts selected, matching the initial value of type.
        tv_tab1.setSelected(true);
        iv_tab1.setSelected(true);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The adapter is built over the same datas list that getListData mutates, and setDatas is
        // called after each change.
        adapter = new JDListAdapter(this, datas);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void initEvent() {

        img_back.setOnClickListener(this);
        ll_tab1.setOnClickListener(this);
        ll_tab2.setOnClickListener(this);
        ll_tab3.setOnClickListener(this);
        ll_tab4.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Without network the refresh is closed as failed at once so the header does not
                // hang, and pages is left unchanged.
                if (!NetworkUtils.isNetWorkAvailable(JingDianActivity.this)) {
                    refreshLayout.finishRefresh(false);
                    return;
                }
                // A refresh always restarts at page 1, so onNext clears datas before adding the
                // new rows.
                pages = 1;
                getListData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                if (!NetworkUtils.isNetWorkAvailable(JingDianActivity.this)) {
                    refreshLayout.finishLoadMore(false);
                    return;
                }
                // The page is raised before the request; onNext or onError lower it again if that
                // page fails, e.g. a failing page 3 sets pages back to 2.
                pages++;
                getListData();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.ll_tab1:
                // type is assigned before autoRefresh so the onRefresh listener, which resets
                // pages and calls getListData, sends the new filter. Each tab branch selects its
                // own text and icon and clears the other three.
                type="";
                refreshLayout.autoRefresh();
                tv_tab1.setSelected(true);
                iv_tab1.setSelected(true);
                tv_tab2.setSelected(false);
                iv_tab2.setSelected(false);
                tv_tab3.setSelected(false);
                iv_tab3.setSelected(false);
                tv_tab4.setSelected(false);
                iv_tab4.setSelected(false);
                break;
            case R.id.ll_tab2:
                type="推荐";
                refreshLayout.autoRefresh();
                tv_tab2.setSelected(true);
                iv_tab2.setSelected(true);
                tv_tab1.setSelected(false);
                iv_tab1.setSelected(false);
                tv_tab3.setSelected(false);
                iv_tab3.setSelected(false);
                tv_tab4.setSelected(false);
                iv_tab4.setSelected(false);

                break;

            case R.id.ll_tab3:
                type="景点";
                refreshLayout.autoRefresh();
                tv_tab3.setSelected(true);
                iv_tab3.setSelected(true);
                tv_tab2.setSelected(false);
                iv_tab2.setSelected(false);
                tv_tab1.setSelected(false);
                iv_tab1.setSelected(false);
                tv_tab4.setSelected(false);
                iv_tab4.setSelected(false);
                break;
            case R.id.ll_tab4:
                type="名胜古迹";
                refreshLayout.autoRefresh();
                tv_tab4.setSelected(true);
                iv_tab4.setSelected(true);
                tv_tab3.setSelected(false);
                iv_tab3.setSelected(false);
                tv_tab2.setSelected(false);
                iv_tab2.setSelected(false);
                tv_tab1.setSelected(false);
                iv_tab1.setSelected(false);
                break;
        }
    }

    @Override
    public void initData() {
        // Banner and first list page are requested independently; only the list request shows the
        // progress dialog.
        getBannerData();
        pages = 1;
        getListData();
    }

    private void getListData() {
        showProgressDialog();
        // pages and REQUEST_COUNT go out as strings, the location is read from MMKV under the keys
        // lng and lat, then the tab's type and an empty last argument follow.
        retrofit.getJDList("" + pages, "" + REQUEST_COUNT,
                MMKVUtils.decodeString("lng"), MMKVUtils.decodeString("lat"),
                type,"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JDBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JDBean bean) {
                        // The dialog is dismissed before any other check, so it closes on every
                        // response.
                        dismissProgressDialog();
                        if (bean == null) {
                            Toast.makeText(JingDianActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (isDestory) {
                            return;
                        }

                        // On page 1 the old rows are cleared and the refresh closed before new
                        // rows are added, so a refresh replaces the list rather than extending it.
                        if (pages == 1) {
                            datas.clear();
                            adapter.setDatas(datas);
                            refreshLayout.finishRefresh();
                        }

                        // success is compared as the string "true". A successful page with no rows
                        // ends load-more with no more data, which stops further load-more
                        // triggers.
                        if (TextUtils.equals(bean.getSuccess(), "true")) {
                            if (bean.getJingQuList() != null && bean.getJingQuList().size() > 0) {
                                datas.addAll(bean.getJingQuList());
                                adapter.setDatas(datas);
                                refreshLayout.finishLoadMore();
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        } else {
                            // Only a load-more failure rolls pages back; on page 1 there is no
                            // earlier page to return to.
                            if (pages > 1) {
                                pages--;
                                refreshLayout.finishLoadMore(false);
                            }
                            showToast(bean.getResult());
                        }
                        // Runs after all changes above, so a page-1 response with no rows, or with
                        // success not "true", shows the empty view.
                        if (datas.size() == 0) {
                            ll_empty_view.setVisibility(View.VISIBLE);
                        } else {
                            ll_empty_view.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After destroy the error is dropped without touching views, including the
                        // dialog.
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        // pages above 1 means the failed request came from load-more, so pages is
                        // rolled back and load-more closed; otherwise the refresh is closed as
                        // failed.
                        if (pages > 1) {
                            pages--;
                            refreshLayout.finishLoadMore(false);
                        } else {
                            refreshLayout.finishRefresh(false);
                        }
                        // Timeouts are told apart by matching the exception text, and every other
                        // error gets the generic message.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(JingDianActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(JingDianActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void getBannerData() {
        retrofit.getJDBanner("5", "8", "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JDBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JDBean bean) {
                        if (bean == null) {
                            Toast.makeText(JingDianActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (isDestory) {
                            return;
                        }

                        if (TextUtils.equals(bean.getSuccess(), "true")) {
                            if (bean.getList() != null && bean.getList().size() > 0) {
                                // Each item adds its image URL, title and bean at the same index
                                // of the three lists. The lists are not cleared here, so another
                                // response would append after the existing entries.
                                for (AppManagementBean amb : bean.getList()) {
                                    images.add(amb.getAppManageBgUrl());
                                    titles.add(amb.getAppManageName());
                                    picBeans.add(amb);
                                }
                            }
                            // Runs for any successful response, even with no items, restarting the
                            // banner with whatever the lists hold.
                            setBannerData();
                        } else {
                            showToast(bean.getResult());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(JingDianActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(JingDianActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    private void setBannerData() {
        //设置图片集合
        mBanner.setImages(images);
        mBanner.setBannerTitles(titles);
        // The indicator gravity here and the banner style in initView are passed to the Banner
        // library as plain ints.
        mBanner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        mBanner.start();
        // The click handler indexes picBeans by banner position, which relies on the parallel
        // lists. The detail screen receives the bean's rotation URL value under the key "id".
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent;
                intent = new Intent(JingDianActivity.this, JingDianDetailActivity.class);
                intent.putExtra("id", picBeans.get(position).getAppManageRotationUrl());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initView() {
        //设置banner样式
        mBanner.setBannerStyle(4);
        //设置图片加载器
        mBanner.setImageLoader(new GlideImageLoader());
        // Starts the banner with the still-empty lists; getBannerData calls setBannerData again
        // once items arrive.
        setBannerData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The callbacks are delivered on the main thread, so any that run after this line see the
        // flag and return.
        isDestory = true;
    }

    @Override
    public int initLayout() {
        return R.layout.activity_jingdain;
    }

    /**
     * Banner image loader that loads each path with Glide, bound to this activity, into the view
     * that createImageView supplies.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Any exception from Glide is caught and dropped, leaving that banner page without an
            // image.
            try {
                Glide.with(JingDianActivity.this).load(path).into(imageView);
            } catch (Exception e) {

            }
        }

        @Override
        public ImageView createImageView(Context context) {
            // Each banner page gets a RoundImageView instead of a plain ImageView.
            return new RoundImageView(context);
        }
    }
}
