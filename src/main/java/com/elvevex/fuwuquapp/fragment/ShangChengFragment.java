/*
 * Builds a shop screen: a banner of promoted entries fetched over the network, four tabs that swap
 * child fragments into framelayout, a grid/list toggle and a search entry. init creates the Api
 * client and puts the first tab's fragment in place. initData fills three parallel lists from the
 * response, and setBannerData hands them to the banner, routing clicks by entry type. onClick
 * keeps exactly one tab marked selected and uses isSelect to decide whether a click on the first
 * tab opens the sort popup or switches back to it. The grid flag is shared with other code through
 * MMKV under "isGrid", and isDestory stops late network callbacks from touching the screen.
 */
package com.elvevex.fuwuquapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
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
import com.elvevex.fuwuquapp.activity.BianLiDianDetailActivity;
import com.elvevex.fuwuquapp.activity.RestaurantDetailActivity;
import com.elvevex.fuwuquapp.activity.SearchBianLiDianGoodsListActivity;
import com.elvevex.fuwuquapp.base.BaseFragment;
import com.elvevex.fuwuquapp.bean.AppManagementBean;
import com.elvevex.fuwuquapp.bean.ManagementBean;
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

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述: 商城
 */
@ContentView(R.layout.fragment_shangcheng)
public class ShangChengFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.banner)
    private Banner mBanner;

    @ViewInject(R.id.framelayout)
    private FrameLayout framelayout;

    @ViewInject(R.id.ll_tab)
    private LinearLayout ll_tab;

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

    @ViewInject(R.id.img_qiehuan)
    private ImageView img_qiehuan;

    @ViewInject(R.id.rl_search)
    private RelativeLayout rl_search;

    /**
     * images, titles and picBeans are filled together from the same response items, so index i in
     * each refers to the same entry; the banner's click position indexes picBeans directly.
     */
    private List<String> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<AppManagementBean> picBeans = new ArrayList<>();

    private Api retrofit;
    /**
     * Cleared in initData and set in onDestroy; the response callbacks return early while it is
     * true so they do not update a destroyed screen.
     */
    private boolean isDestory = false;
    /**
     * The child fragments are created lazily on first use and then reused, except that choosing a
     * sort option in the popup replaces the first one with a fresh instance.
     */
    private ShangCheng_ZongHeFragment shangCheng_zongHeFragment = null;
    private ShangCheng_TeChanFragment shangCheng_teChanFragment = null;
    private ShangCheng_FuPinFragment shangCheng_fuPinFragment = null;

    private ShangCheng_BianLiDianFragment shangCheng_bianLiDianFragment = null;
    /**
     * True while the first tab is the current one. A click on the first tab then opens the sort
     * popup; tabs 2 to 4 set it false, so the next click on the first tab switches back to it
     * instead of opening the popup.
     */
    private boolean isSelect = true;
    /**
     * Starts true, which matches the value onDestroy writes back to "isGrid".
     */
    private boolean isGridLayout = true;

    /**
     * Passed to the ShangCheng_ZongHeFragment constructor; the popup sets it to "" for the default
     * order or "1" for sales.
     */
    private String orderby = "";//默认综合推荐


    @Override
    public void init() {
        super.init();
        // Must run before initData, which issues the banner request through this client.
        retrofit = new RetrofitManager().createReq(Api.class);

        // The first tab starts selected, which matches isSelect starting as true.
        tv_tab1.setSelected(true);
        iv_tab1.setSelected(true);
        orderby="";
        shangCheng_zongHeFragment = new ShangCheng_ZongHeFragment(orderby);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.framelayout, shangCheng_zongHeFragment)
                .commit();

    }


    @Override
    public void initData() {
        super.initData();
        isDestory = false;
        // The request runs on the io scheduler and its results are delivered on the main thread,
        // so the callbacks below can touch views directly.
        retrofit.getManagerment("", "2", "4", "1", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ManagementBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ManagementBean bean) {
                        // A null response shows a toast even before the destroy check runs.
                        if (bean == null) {
                            Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        // All three lists are cleared together so they stay the same length; a
                        // null or empty list in the response leaves the banner with no entries.
                        images.clear();
                        titles.clear();
                        picBeans.clear();
                        if (bean.getList() != null && bean.getList().size() > 0) {
                            for (AppManagementBean managementBean : bean.getList()) {
                                images.add(managementBean.getAppManageBgUrl());
                                titles.add(managementBean.getAppManageName());
                                picBeans.add(managementBean);
                            }
                        }
                        setBannerData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        // Timeouts are recognised by the exception's string form; any other
                        // failure shows the generic error message.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(getActivity(), R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), R.string.errormsg, Toast.LENGTH_SHORT).show();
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
        img_qiehuan.setOnClickListener(this);
        ll_tab1.setOnClickListener(this);
        ll_tab2.setOnClickListener(this);
        ll_tab3.setOnClickListener(this);
        ll_tab4.setOnClickListener(this);
        rl_search.setOnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();

        mBanner.setBannerStyle(4);
        mBanner.setImageLoader(new GlideImageLoader());
        // Starts the banner with whatever the lists hold at this point, possibly nothing; the
        // banner response calls setBannerData again with the loaded entries.
        setBannerData();
    }

    private void setBannerData() {
        mBanner.setImages(images);
        mBanner.setBannerTitles(titles);
        mBanner.setIndicatorGravity(6);
        mBanner.start();
        // A fresh listener is registered on every call; it reads picBeans at click time, so it
        // always sees the current list contents.
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Type "0" opens BianLiDianDetailActivity, and types "1" and "2" open
                // RestaurantDetailActivity, both with the rotation URL value as the "id" extra.
                // Any other type, including null, does nothing.
                if (TextUtils.equals(picBeans.get(position).getAppManageRotationUrl_type(), "0")) {
                    //便利店
                    Intent intent = new Intent(getActivity(), BianLiDianDetailActivity.class);
                    intent.putExtra("id", picBeans.get(position).getAppManageRotationUrl());
                    startActivity(intent);
                } else if (TextUtils.equals(picBeans.get(position).getAppManageRotationUrl_type(), "1") ||
                        TextUtils.equals(picBeans.get(position).getAppManageRotationUrl_type(), "2")) {
                    //餐厅
                    Intent intent = new Intent(getActivity(), RestaurantDetailActivity.class);
                    intent.putExtra("id", picBeans.get(position).getAppManageRotationUrl());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tab case marks its own text and icon selected and clears the other three, so only
        // one tab appears selected at a time.
        switch (v.getId()) {
            case R.id.ll_tab1:
                tv_tab1.setSelected(true);
                iv_tab1.setSelected(true);
                tv_tab2.setSelected(false);
                iv_tab2.setSelected(false);
                tv_tab3.setSelected(false);
                iv_tab3.setSelected(false);
                tv_tab4.setSelected(false);
                iv_tab4.setSelected(false);
                // Example: the first tab is current, so a click opens the popup. After a click on
                // tab 2, isSelect is false, so the next click on the first tab sets it true,
                // resets orderby to "", and reuses the existing fragment after calling setLayout,
                // or creates a new one if none exists.
                if (isSelect) {
                    popuWindow();
                } else {
                    isSelect = true;
                    orderby="";
                    if (shangCheng_zongHeFragment == null) {
                        shangCheng_zongHeFragment = new ShangCheng_ZongHeFragment(orderby);
                    } else {
                        shangCheng_zongHeFragment.setLayout();
                    }
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.framelayout, shangCheng_zongHeFragment)
                            .commit();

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
                // An existing instance is refreshed with setLayout before it is shown again; a new
                // one is built only on the first visit.
                if (shangCheng_teChanFragment == null) {
                    shangCheng_teChanFragment = new ShangCheng_TeChanFragment();
                } else {
                    shangCheng_teChanFragment.setLayout();
                }
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.framelayout, shangCheng_teChanFragment)
                        .commit();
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
                if (shangCheng_fuPinFragment == null) {
                    shangCheng_fuPinFragment = new ShangCheng_FuPinFragment();
                } else {
                    shangCheng_fuPinFragment.setLayout();
                }
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.framelayout, shangCheng_fuPinFragment)
                        .commit();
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
                // The fourth tab's fragment is reused without a setLayout call, and the layout
                // toggle below does not touch it.
                if (shangCheng_bianLiDianFragment == null) {
                    shangCheng_bianLiDianFragment = new ShangCheng_BianLiDianFragment();
                }
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.framelayout, shangCheng_bianLiDianFragment)
                        .commit();
                break;
            case R.id.img_qiehuan:
                // Flips the flag and saves it under "isGrid" before any setLayout call runs. The
                // icon is then swapped, and every child fragment that has been created so far,
                // other than the fourth tab's, is told to redo its layout.
                isGridLayout = !isGridLayout;
                MMKVUtils.encodeBol("isGrid", isGridLayout);
                if (isGridLayout) {
                    img_qiehuan.setImageDrawable(getResources().getDrawable(R.mipmap.icon_list));
                } else {
                    img_qiehuan.setImageDrawable(getResources().getDrawable(R.mipmap.icon_list2));
                }
                if (shangCheng_zongHeFragment != null) {
                    shangCheng_zongHeFragment.setLayout();
                }
                if (shangCheng_teChanFragment != null) {
                    shangCheng_teChanFragment.setLayout();
                }
                if (shangCheng_fuPinFragment != null) {
                    shangCheng_fuPinFragment.setLayout();
                }
                break;
            case R.id.rl_search:
                Intent intent = new Intent(getActivity(), SearchBianLiDianGoodsListActivity.class);
                // An empty merchantId is passed when the search opens from this screen.
                intent.putExtra("merchantId", "");
                startActivity(intent);
                break;
        }
    }

    /**
     * Loads each banner image with Glide through the fragment's activity rather than the context
     * it is given. Any exception is swallowed, so a failed load leaves that slide blank.
     * createImageView supplies a RoundImageView for each slide.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(final Context context, Object path, ImageView imageView) {
            try {
                Glide.with(getActivity()).load(path).into(imageView);
            } catch (Exception e) {
            }
        }

        @Override
        public ImageView createImageView(Context context) {
            ImageView imageView = new RoundImageView(context);
            return imageView;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Auto-play is halted while the screen is not visible; onResume calls start to run it
        // again.
        mBanner.stopAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers a resume that happens before the banner view has been injected.
        if (mBanner != null) {
            mBanner.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        // Resets the stored "isGrid" to true, so a new instance of this screen, whose isGridLayout
        // starts as true, agrees with the stored value.
        MMKVUtils.encodeBol("isGrid", true);
    }

    /**
     * Shows two sort options below ll_tab and dims the activity window to 0.8 alpha while the
     * popup is open. The dismiss listener restores full alpha however the popup closes. Each
     * option relabels the first tab, sets orderby and swaps in a new ShangCheng_ZongHeFragment,
     * because the sort order is only passed in through the constructor.
     */
    public void popuWindow() {
        View inflate = View.inflate(getActivity(), R.layout.poouwindow_tuijian, null);
        getActivity().getWindowManager().getDefaultDisplay().getHeight();
        TextView tv_tuijian = inflate.findViewById(R.id.tv_tuijian);
        TextView tv_xiaoliang = inflate.findViewById(R.id.tv_xiaoliang);
        // 提示框
        final PopupWindow popWindow = new PopupWindow(inflate,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A background drawable together with focus lets the popup close on an outside touch or a
        // back press.
        popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 获取焦点
        popWindow.setFocusable(true);
        backgroundAlpha(0.8f);
        popWindow.setAnimationStyle(R.style.AnimationPop);
        popWindow.setClippingEnabled(false);
        popWindow.setOnDismissListener(new PoponDismissListener());

        // 在 ll_tab 下方显示
        popWindow.showAsDropDown(ll_tab);

        tv_tuijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_tab1.setText("综合推荐");
                popWindow.dismiss();
                orderby="";
                // A new instance replaces the old one so the newly chosen orderby takes effect;
                // the old instance is dropped.
                shangCheng_zongHeFragment = new ShangCheng_ZongHeFragment(orderby);
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.framelayout, shangCheng_zongHeFragment)
                        .commit();
            }
        });
        tv_xiaoliang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_tab1.setText("销量");
                popWindow.dismiss();
                orderby="1";//销量
                // orderby "1" selects sales order; the displayed list is rebuilt the same way as
                // for the default option.
                shangCheng_zongHeFragment = new ShangCheng_ZongHeFragment(orderby);
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.framelayout, shangCheng_zongHeFragment)
                        .commit();
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, not just this fragment, so every caller
        // must restore it to 1f afterwards.
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Restores full window alpha whether the popup was closed by an option click, an outside touch
     * or the back key.
     */
    private class PoponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // 背景恢复 1f 不透明
            backgroundAlpha(1f);
        }
    }
}
