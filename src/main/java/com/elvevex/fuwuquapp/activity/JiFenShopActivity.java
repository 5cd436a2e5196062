/*
 * Shows a shop screen with a banner carousel, a three-column goods grid and eight category tiles,
 * and loads their data from the Api service through RxJava. init builds the Retrofit service and
 * binds the adapter to the shared datas list; initData then starts the goods and banner requests,
 * and onResume fetches the jifen value again each time the screen comes back to the front. Each
 * response arrives on the main thread and is dropped once onDestroy has set isDestory. Banner
 * clicks and category tiles all open JiFenShopListActivity with a type code and a title, while the
 * two header links open other activities.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.JiFenGoodsTuiJianAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.AppManagementBean;
import com.elvevex.fuwuquapp.bean.JiFenBean;
import com.elvevex.fuwuquapp.bean.ManagementBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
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

/**
 * Acts as the single click listener for every header link and tile registered in initEvent, and
 * dispatches on the view id in onClick.
 */
public class JiFenShopActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerview;
    /**
     * Page size sent with the goods request. Here getData always asks for page 1, so only the
     * first 10 items are requested.
     */
    private static int REQUEST_COUNT = 10;
    private Api retrofit;
    private JiFenGoodsTuiJianAdapter adapter;
    /**
     * The adapter holds this same list. getData appends to it and hands it back through setDatas.
     */
    private List<GoodsBean> datas = new ArrayList<>();

    @ViewInject(R.id.banner)
    private Banner mBanner;
    /**
     * images, titles and picBeans are filled in the same loop in getBannerData, so index i in each
     * list describes the same banner entry.
     */
    private List<String> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<AppManagementBean> picBeans=new ArrayList<>();

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.ll_mingxi)
    private LinearLayout ll_mingxi;
    @ViewInject(R.id.ll_duihuanjilu)
    private LinearLayout ll_duihuanjilu;

    @ViewInject(R.id.ll_type1)
    private LinearLayout ll_type1;
    @ViewInject(R.id.ll_type2)
    private LinearLayout ll_type2;
    @ViewInject(R.id.ll_type3)
    private LinearLayout ll_type3;
    @ViewInject(R.id.ll_type4)
    private LinearLayout ll_type4;
    @ViewInject(R.id.ll_type5)
    private LinearLayout ll_type5;
    @ViewInject(R.id.ll_type6)
    private LinearLayout ll_type6;
    @ViewInject(R.id.ll_type7)
    private LinearLayout ll_type7;
    @ViewInject(R.id.ll_type8)
    private LinearLayout ll_type8;

    @ViewInject(R.id.tv_jifen)
    private TextView tv_jifen;


    @Override
    public void init() {
        // Keeps the status bar transparent with light icons and adds no system-window inset.
        ImmersionBar.with(this)//
                .statusBarDarkFont(false)//
                .fitsSystemWindows(false)//
                .statusBarColor(R.color.tran)//
                .init();

        // Every request method below calls through this service, so it has to exist before any of
        // them runs.
        retrofit = new RetrofitManager().createReq(Api.class);

        //设置RecyclerView管理器  默认是垂直的
        GridLayoutManager manager = new GridLayoutManager(this, 3);

        mRecyclerview.setLayoutManager(manager);

        adapter = new JiFenGoodsTuiJianAdapter(this, datas);
        mRecyclerview.setAdapter(adapter);

        mRecyclerview.setHasFixedSize(true);
        // Turns off nested scrolling for the grid, so it does not scroll on its own separately
        // from its parent.
        mRecyclerview.setNestedScrollingEnabled(false);

    }


    @Override
    public void initEvent() {

        ll_back.setOnClickListener(this);
        ll_mingxi.setOnClickListener(this);
        ll_duihuanjilu.setOnClickListener(this);

        ll_type1.setOnClickListener(this);
        ll_type2.setOnClickListener(this);
        ll_type3.setOnClickListener(this);
        ll_type4.setOnClickListener(this);
        ll_type5.setOnClickListener(this);
        ll_type6.setOnClickListener(this);
        ll_type7.setOnClickListener(this);
        ll_type8.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // Reset before the requests start so their callbacks are not discarded.
        isDestory=false;
        getData();
        getBannerData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the carousel after onStop stopped its auto play. The jifen value is fetched on
        // every resume, not only at start.
        if (mBanner != null) {
            mBanner.start();
        }
        getJiFenData();
    }

    private void getBannerData(){
        // The five query arguments are fixed. The list in the response becomes the banner entries.
        retrofit.getManagerment("", "2", "3","1","").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ManagementBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ManagementBean bean) {
                        // A null body still shows a toast after destruction, because this check
                        // comes before the isDestory test.
                        if(bean==null){
                            Toast.makeText(JiFenShopActivity.this,"获取数据失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(isDestory){
                            return;
                        }

                        // All three lists are cleared first, so a response with an empty or
                        // missing list leaves the banner with no images instead of stale ones.
                        images.clear();
                        titles.clear();
                        picBeans.clear();

                        if(bean.getList()!=null&&bean.getList().size()>0){
                            for (AppManagementBean bean1:bean.getList()){
                                images.add(bean1.getAppManageBgUrl());
                                titles.add(bean1.getAppManageName());
                                picBeans.add(bean1);
                            }
                        }

                        setBannerData();

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The destroyed check comes first here, so neither the dialog call nor the
                        // toast reaches a finished activity.
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();

                        // Timeouts are told apart from other failures by matching the exception's
                        // toString text, not its type.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(JiFenShopActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(JiFenShopActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void getJiFenData() {
        // When offline the request is skipped silently, and tv_jifen keeps its previous text.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }

        // The user id is read from MMKV. The value is shown and cached under the key jifen only
        // when success is the string true; any other response is ignored.
        retrofit.getJiFenNum(MMKVUtils.decodeString("userId")).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JiFenBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JiFenBean bean) {
                        if(bean==null){
                            Toast.makeText(JiFenShopActivity.this,"获取数据失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(isDestory){
                            return;
                        }
                        if(TextUtils.equals(bean.getSuccess(),"true")){
                            tv_jifen.setText(bean.getJifen());
                            MMKVUtils.encodeString("jifen",bean.getJifen());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();

                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(JiFenShopActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(JiFenShopActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    int pages = 1;

    public void getData() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }

        // onNext dismisses this dialog before its null and isDestory checks, so every delivered
        // response closes it. onError closes it only while the activity is alive.
        showProgressDialog();
        // Always requests page 1 with REQUEST_COUNT items and an empty type.
        retrofit.getJiFenList("", "1", "" + REQUEST_COUNT, "").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JiFenBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JiFenBean bean) {
                        dismissProgressDialog();

                        if(bean==null){
                            Toast.makeText(JiFenShopActivity.this,"获取数据失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        if (TextUtils.equals(bean.getSuccess(),"true")&&bean.getGoodsDetailsList()!=null&&bean.getGoodsDetailsList().size()>0) {
                            // Appends to the shared list and rebinds it. A failed, null or empty
                            // response leaves the grid unchanged.
                            datas.addAll(bean.getGoodsDetailsList());
                            adapter.setDatas(datas);

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();

                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(JiFenShopActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(JiFenShopActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    public int initLayout() {
        return R.layout.activity_jifen;
    }

    @Override
    public void initView() {
        //设置banner样式
        mBanner.setBannerStyle(4);
        //设置图片加载器
        mBanner.setImageLoader(new GlideImageLoader());
        // Called while the lists are still empty, so the banner is set up before network data
        // arrives. getBannerData calls it again once the lists are filled.
        setBannerData();
    }

    /**
     * Binds the current contents of images and titles and restarts the carousel. It can be called
     * more than once, and each call replaces the click listener.
     */
    private void setBannerData(){
        //设置图片集合
        mBanner.setImages(images);
        //设置banner标题集合
        mBanner.setBannerTitles(titles);
        //设置指示器位置（当banner模式中有指示器时）
        mBanner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        mBanner.start();

        mBanner.setOnBannerListener(new OnBannerListener() {
            // The index i is not used. Every banner entry opens the same list with type 1003,
            // which is the prefix shared by the eight category codes in onClick.
            @Override
            public void OnBannerClick(int i) {


                Intent intent=new Intent(JiFenShopActivity.this, JiFenShopListActivity.class);
                intent.putExtra("type","1003");
                intent.putExtra("title","积分商城");
                startActivity(intent);

            }
        });
    }

    /**
     * Banner image loader. createImageView supplies RoundImageView instances, and displayImage
     * loads each entry's path into them with Glide.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Any exception from Glide is caught and ignored, which leaves that banner page blank.
            try{
                Glide.with(JiFenShopActivity.this).load(path).into(imageView);
            }catch (Exception e){}

        }

        //提供createImageView 方法，主要是方便自定义ImageView的创建
        @Override
        public ImageView createImageView(Context context) {
            RoundImageView imageView = new RoundImageView(context);
            return imageView;
        }
    }

    /**
     * Tile k opens JiFenShopListActivity with type 100300k and its own title; for example,
     * ll_type3 sends 1003003. The list screen passes type unchanged into getJiFenList.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_mingxi:
                startActivity(JiFenMingXiActivity.class);
                break;
            case R.id.ll_duihuanjilu:
                startActivity(DuiHuanJiLuActivity.class);
                break;
            case R.id.ll_type1:
                Intent intent1=new Intent(this,JiFenShopListActivity.class);
                intent1.putExtra("type","1003001");
                intent1.putExtra("title","家纺家饰");
                startActivity(intent1);
                break;
            case R.id.ll_type2:
                Intent intent2=new Intent(this,JiFenShopListActivity.class);
                intent2.putExtra("type","1003002");
                intent2.putExtra("title","家居个护");
                startActivity(intent2);
                break;
            case R.id.ll_type3:
                Intent intent3=new Intent(this,JiFenShopListActivity.class);
                intent3.putExtra("type","1003003");
                intent3.putExtra("title","餐具厨具");
                startActivity(intent3);
                break;
            case R.id.ll_type4:
                Intent intent4=new Intent(this,JiFenShopListActivity.class);
                intent4.putExtra("type","1003004");
                intent4.putExtra("title","风尚单品");
                startActivity(intent4);
                break;
            case R.id.ll_type5:
                Intent intent5=new Intent(this,JiFenShopListActivity.class);
                intent5.putExtra("type","1003005");
                intent5.putExtra("title","数码生活");
                startActivity(intent5);
                break;
            case R.id.ll_type6:
                Intent intent6=new Intent(this,JiFenShopListActivity.class);
                intent6.putExtra("type","1003006");
                intent6.putExtra("title","母婴卡通");
                startActivity(intent6);
                break;
            case R.id.ll_type7:
                Intent intent7=new Intent(this,JiFenShopListActivity.class);
                intent7.putExtra("type","1003007");
                intent7.putExtra("title","商旅办公");
                startActivity(intent7);
                break;
            case R.id.ll_type8:
                Intent intent8=new Intent(this,JiFenShopListActivity.class);
                intent8.putExtra("type","1003008");
                intent8.putExtra("title","车用车饰");
                startActivity(intent8);
                break;
        }
    }

    /**
     * Set only in onDestroy. Each response callback returns early when it is true, so late network
     * results never update the views or lists of a finished activity.
     */
    private boolean isDestory=false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }

    @Override
    public void onStop() {
        //结束轮播
        super.onStop();
        // Pairs with mBanner.start in onResume, so the carousel does not keep cycling while the
        // screen is hidden.
        mBanner.stopAutoPlay();

    }
}
