/*
 * Shows a mall screen with an image banner filled from a network request, four tabs that swap
 * fragments into R.id.framelayout, a grid/list toggle saved through MMKVUtils, and a popup that
 * picks the sort order for the first tab. init chooses the starting tab from the "tag" extra.
 * initData fetches the banner entries on an io thread and refills three parallel lists, which
 * setBannerData hands to the Banner. onClick switches tabs and keeps four selection pairs in step.
 * Shared fields link the parts: isSelect records that tab 1 is active so a second tap opens the
 * sort popup, orderby carries the sort key into ShangCheng_ZongHeFragment, and isDestory stops
 * late responses from touching the screen.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.AppManagementBean;
import com.elvevex.fuwuquapp.bean.ManagementBean;
import com.elvevex.fuwuquapp.fragment.ShangCheng_BianLiDianFragment;
import com.elvevex.fuwuquapp.fragment.ShangCheng_FuPinFragment;
import com.elvevex.fuwuquapp.fragment.ShangCheng_TeChanFragment;
import com.elvevex.fuwuquapp.fragment.ShangCheng_ZongHeFragment;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.views.RoundImageView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 商场
 */
public class ShangChengActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.img_back)
    private ImageView img_back;


    @ViewInject(R.id.rl_search)
    private RelativeLayout rl_search;


    @ViewInject(R.id.banner)
    private Banner mBanner;
    /**
     * images, titles and picBeans are parallel lists filled in the same loop, so index i in each
     * refers to the same AppManagementBean; the banner click handler relies on this to map a page
     * position back to picBeans.
     */
    private List<String> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<AppManagementBean> picBeans = new ArrayList<>();

    @ViewInject(R.id.ll_tab)
    private LinearLayout ll_tab;

    @ViewInject(R.id.tv_tab1)
    private TextView tv_tab1;
    @ViewInject(R.id.iv_tab1)
    private ImageView iv_tab1;
    @ViewInject(R.id.ll_tab1)
    private LinearLayout ll_tab1;


    @ViewInject(R.id.tv_tab2)
    private TextView tv_tab2;
    @ViewInject(R.id.iv_tab2)
    private ImageView iv_tab2;
    @ViewInject(R.id.ll_tab2)
    private LinearLayout ll_tab2;

    @ViewInject(R.id.tv_tab3)
    private TextView tv_tab3;
    @ViewInject(R.id.iv_tab3)
    private ImageView iv_tab3;
    @ViewInject(R.id.ll_tab3)
    private LinearLayout ll_tab3;

    @ViewInject(R.id.tv_tab4)
    private TextView tv_tab4;
    @ViewInject(R.id.iv_tab4)
    private ImageView iv_tab4;
    @ViewInject(R.id.ll_tab4)
    private LinearLayout ll_tab4;

    @ViewInject(R.id.img_qiehuan)
    private ImageView img_qiehuan;



    /**
     * Set to true in onDestroy and reset in initData; the response callbacks return early while it
     * is true, so they leave a destroyed screen's views alone.
     */
    private boolean isDestory = false;

    /**
     * Created in init and used by initData, so init has to run first or the request call meets a
     * null field.
     */
    private Api retrofit;

    @Override
    public int initLayout() {
        return R.layout.activity_shangcheng;
    }

    /**
     * Each fragment is built on the first visit to its tab (or in init for the starting tab) and
     * reused afterwards; null means the tab has not been shown yet, which the img_qiehuan handler
     * checks before calling setLayout.
     */
    private ShangCheng_ZongHeFragment shangCheng_zongHeFragment = null;
    private ShangCheng_TeChanFragment shangCheng_teChanFragment = null;
    private ShangCheng_FuPinFragment shangCheng_fuPinFragment = null;
    private ShangCheng_BianLiDianFragment shangCheng_bianLiDianFragment = null;



    @Override
    public void init() {
        retrofit = new RetrofitManager().createReq(Api.class);

        // With tag 1, 2 or 3 the matching tab is selected and its fragment shown; any other value,
        // including the default 0 when the extra is missing, selects no tab and leaves the frame
        // empty until the user taps one.
        int tag = getIntent().getIntExtra("tag", 0);
        if (tag == 1){
            // Marks tab 1 as active, so the user's first tap on ll_tab1 opens the sort popup
            // instead of rebuilding the fragment.
            isSelect = true;
            tv_tab1.setSelected(true);
            iv_tab1.setSelected(true);
            orderby = "";
            shangCheng_zongHeFragment = new ShangCheng_ZongHeFragment(orderby);
            getSupportFragmentManager().beginTransaction().replace(R.id.framelayout,shangCheng_zongHeFragment).commit();
        }else if (tag == 2){
            tv_tab2.setSelected(true);
            iv_tab2.setSelected(true);
            orderby = "";
            shangCheng_teChanFragment = new ShangCheng_TeChanFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.framelayout,shangCheng_teChanFragment).commit();
        }else if(tag == 3){
            tv_tab3.setSelected(true);
            iv_tab3.setSelected(true);
            orderby = "";
            shangCheng_fuPinFragment = new ShangCheng_FuPinFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.framelayout,shangCheng_fuPinFragment).commit();
        }

    }

    @Override
    public void initEvent() {
        img_back.setOnClickListener(this);
        img_qiehuan.setOnClickListener(this);
        ll_tab1.setOnClickListener(this);
        ll_tab2.setOnClickListener(this);
        ll_tab3.setOnClickListener(this);
        ll_tab4.setOnClickListener(this);
        rl_search.setOnClickListener(this);
    }

    @Override
    public void initData() {
        isDestory = false;
        // The four arguments are passed to Api unchanged; the response is delivered on the main
        // thread so the callbacks can update views and lists directly.
        retrofit.getManagerment("", "2", "4", "1", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ManagementBean
                        >() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ManagementBean bean) {
                        // A null body only shows a toast and leaves the previous banner lists as
                        // they were.
                        if (bean == null) {
                            Toast.makeText(ShangChengActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        } else {
                            if (isDestory)
                                return;

                            // All three lists are cleared together so they stay the same length; a
                            // null or empty list in the response leaves them empty, and the banner
                            // is still restarted with no pages.
                            images.clear();
                            titles.clear();
                            picBeans.clear();

                            if(bean.getList() != null && bean.getList().size() > 0) {
                                for (AppManagementBean bb : bean.getList()) {
                                    images.add(bb.getAppManageBgUrl());
                                    titles.add(bb.getAppManageName());
                                    picBeans.add(bb);
                                }
                            }

                            // setBannerData also registers a new click listener on every call,
                            // replacing the one set by initView.
                            setBannerData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Error toasts are skipped after destroy, matching the onNext guard.
                        if (isDestory)
                            return;
                        dismissProgressDialog();
                        // The timeout case is found by a substring of the exception's toString, so
                        // a SocketTimeoutException gives the timeout message and every other
                        // failure gives the generic error message.
                        if(e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(ShangChengActivity.this,R.string.timeout, Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(ShangChengActivity.this,R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    public void initView() {

        mBanner.setBannerStyle(4);
        //设置图片加载器
        mBanner.setImageLoader(new GlideImageLoader());
        // The first call runs with whatever the lists hold at that moment, possibly nothing;
        // onNext calls setBannerData again once data arrives.
        setBannerData();

    }

    /**
     * Passes the current lists to the Banner and restarts it, so calling it again after the lists
     * change redraws the pages.
     */
    private void setBannerData() {
        mBanner.setImages(images);
        mBanner.setBannerTitles(titles);
        mBanner.setIndicatorGravity(6);
        mBanner.start();


        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // A type of "0" opens BianLiDianDetailActivity and "1" opens
                // RestaurantDetailActivity, both passing the rotation URL as the "id" extra; any
                // other value, including null, matches neither branch because TextUtils.equals
                // returns false, and the tap does nothing.
                if(TextUtils.equals(picBeans.get(position).getAppManageRotationUrl_type(),"0")) {
                    Intent intent = new Intent(ShangChengActivity.this, BianLiDianDetailActivity.class);
                    intent.putExtra("id", picBeans.get(position).getAppManageRotationUrl());
                    startActivity(intent);
                }else if (TextUtils.equals(picBeans.get(position).getAppManageRotationUrl_type(),"1")) {
                    Intent intent = new Intent(ShangChengActivity.this, RestaurantDetailActivity.class);
                    intent.putExtra("id", picBeans.get(position).getAppManageRotationUrl());
                    startActivity(intent);
                }
            }
        });


    }




    /**
     * isSelect is true only while tab 1 is active (tabs 2 to 4 clear it); isGridLayout starts true
     * and flips on each toggle tap; orderby is "" for the recommended order and "1" for sales.
     */
    private boolean isSelect = false;
    private boolean isGridLayout = true;
    private String orderby = "";
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            // Every tab case first selects its own text and icon and deselects the other three
            // pairs, so exactly one tab looks selected.
            case R.id.ll_tab1:
                tv_tab1.setSelected(true);
                iv_tab1.setSelected(true);
                tv_tab2.setSelected(false);
                iv_tab2.setSelected(false);
                tv_tab3.setSelected(false);
                iv_tab3.setSelected(false);
                tv_tab4.setSelected(false);
                iv_tab4.setSelected(false);
                // A tap on an already active tab 1 opens the sort popup; the first tap only shows
                // the fragment and sets isSelect.
                if (isSelect) {
                    popuWindow();

                } else {
                    isSelect = true;
                    orderby = "";
                    // An existing fragment is reused with setLayout applied, so the orderby reset
                    // on the line above reaches only a newly built fragment.
                    if(shangCheng_zongHeFragment == null) {
                        shangCheng_zongHeFragment = new ShangCheng_ZongHeFragment(orderby);
                    }else {
                        shangCheng_zongHeFragment.setLayout();
                    }
                    getSupportFragmentManager().beginTransaction().replace(R.id.framelayout,shangCheng_zongHeFragment).commit();
                }
                break;
            case R.id.ll_tab2:
                isSelect = false;
                tv_tab2.setSelected(true);
                iv_tab2.setSelected(true);
                tv_tab1.setSelected(false);
                iv_tab1.setSelected(false);
                tv_tab3.setSelected(false);
                iv_tab3.setSelected(false);
                tv_tab4.setSelected(false);
                iv_tab4.setSelected(false);

               // As with tab 1, the fragment is created once and later visits call setLayout so it
               // follows the current grid/list choice.
               if(shangCheng_teChanFragment == null) {
                   shangCheng_teChanFragment = new ShangCheng_TeChanFragment();
               }else {
                   shangCheng_teChanFragment.setLayout();
               }
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayout,shangCheng_teChanFragment).commit();
                break;
            case R.id.ll_tab3:
                isSelect = false;
                tv_tab3.setSelected(true);
                iv_tab3.setSelected(true);
                tv_tab2.setSelected(false);
                iv_tab2.setSelected(false);
                tv_tab1.setSelected(false);
                iv_tab1.setSelected(false);
                tv_tab4.setSelected(false);
                iv_tab4.setSelected(false);

                if(shangCheng_fuPinFragment == null) {
                    shangCheng_fuPinFragment = new ShangCheng_FuPinFragment();
                }else {
                    shangCheng_fuPinFragment.setLayout();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayout,shangCheng_fuPinFragment).commit();
                break;
            case R.id.ll_tab4:
                isSelect = false;
                tv_tab4.setSelected(true);
                iv_tab4.setSelected(true);
                tv_tab3.setSelected(false);
                iv_tab3.setSelected(false);
                tv_tab2.setSelected(false);
                iv_tab2.setSelected(false);
                tv_tab1.setSelected(false);
                iv_tab1.setSelected(false);
                // The tab 4 fragment is reused without a setLayout call, and the img_qiehuan
                // handler skips it as well.
                if(shangCheng_bianLiDianFragment == null) {
                    shangCheng_bianLiDianFragment = new ShangCheng_BianLiDianFragment();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayout,shangCheng_bianLiDianFragment).commit();
                break;
            case R.id.img_qiehuan:
                // The new value is saved under "isGrid" before the setLayout calls, so it is
                // already stored when each existing fragment is told to relayout; for example, the
                // first tap turns true into false and shows icon_list2.
                isGridLayout = !isGridLayout;
                MMKVUtils.encodeBol("isGrid",isGridLayout);
                if(isGridLayout) {
                    img_qiehuan.setImageDrawable(getResources().getDrawable(R.mipmap.icon_list));
                }else {
                    img_qiehuan.setImageDrawable(getResources().getDrawable(R.mipmap.icon_list2));
                }
                if(shangCheng_zongHeFragment != null){
                    shangCheng_zongHeFragment.setLayout();
                }
                if(shangCheng_teChanFragment != null){
                    shangCheng_teChanFragment.setLayout();
                }
                if(shangCheng_fuPinFragment != null){
                    shangCheng_fuPinFragment.setLayout();
                }
                break;
            case R.id.rl_search:
                Intent intent1 = new Intent(ShangChengActivity.this, SearchBianLiDianGoodsListActivity.class);
                // Opens the goods search with an empty merchantId.
                intent1.putExtra("merchantId", "");
                startActivity(intent1);
                break;
        }
    }

    //图片加载类
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            try {
                // The load is tied to the activity through Glide.with; any exception from it is
                // swallowed, so one bad path does not stop the banner.
                Glide.with(ShangChengActivity.this).load(path).into(imageView);
            } catch (Exception e) {
            }
        }

        @Override
        public ImageView createImageView(Context context) {
            // Each banner page is a RoundImageView, which Glide then fills in displayImage.
            RoundImageView imageView = new RoundImageView(context);
            return imageView;
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        //Banner停止轮播
        mBanner.stopAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        //Banner开始轮播
        if (mBanner != null) {
            mBanner.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        // Resets the stored "isGrid" to true so the next time the screen opens it agrees with
        // isGridLayout's initial true.
        MMKVUtils.encodeBol("isGrid",true);
    }




    // popuindow消失监听
    private class PoponDismissListener implements PopupWindow.OnDismissListener {

        /**
         * Restores full opacity, undoing the 0.8 dim applied when the popup was shown; it runs on
         * every dismissal, whether from an option tap or an outside touch.
         */
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);

        }
    }

    /***
     * 弹出推荐销量
     */
    public void popuWindow() {
        // Inflates the two-option sort menu and shows it as a full-width dropdown under the tab
        // strip.
        View contentView = View.inflate(this, R.layout.poouwindow_tuijian, null);
        getWindowManager().getDefaultDisplay().getHeight();
        TextView tv_tuijian = contentView.findViewById(R.id.tv_tuijian);
        TextView tv_xiaoliang = contentView.findViewById(R.id.tv_xiaoliang);
        final PopupWindow popWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A colour value of zero is fully transparent; giving the popup a background together with
        // setFocusable lets outside taps and the back key dismiss it.
        popWindow.setBackgroundDrawable(new ColorDrawable(00000000));
        popWindow.setFocusable(true);
        // Dims the whole activity window while the popup is open.
        backgroundAlpha(0.8f);
        popWindow.setAnimationStyle(R.style.AnimationPop);
        popWindow.setClippingEnabled(false);
        popWindow.setOnDismissListener(new PoponDismissListener());
        popWindow.showAsDropDown(ll_tab);
        tv_tuijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option renames tab 1, closes the popup, sets orderby and always builds a
                // new fragment, unlike onClick, so the chosen sort key is passed to the fragment's
                // constructor.
                tv_tab1.setText("综合推荐");
                popWindow.dismiss();
                orderby = "";
                shangCheng_zongHeFragment = new ShangCheng_ZongHeFragment(orderby);
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayout,shangCheng_zongHeFragment).commit();
            }
        });
        tv_xiaoliang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets orderby to "1" for sorting by sales, otherwise the same steps as the
                // recommended option.
                tv_tab1.setText("销量");
                popWindow.dismiss();
                orderby = "1";
                shangCheng_zongHeFragment = new ShangCheng_ZongHeFragment(orderby);
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayout,shangCheng_zongHeFragment).commit();
            }
        });

    }


    /**
     * 透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the activity's own window, from 0 (transparent) to 1 (opaque); the
        // popup is a separate window and keeps its own opacity.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

}
