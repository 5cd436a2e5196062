/*
 * Shows one goods item loaded by the "id" intent extra and keeps a small local cart next to it.
 * onResume calls getData and getPingJiaData; getData stores the response in goodsBean and
 * zongHeBean, and initInfo then fills the header, picture list, recommended grid and coupon
 * summary, and reloads the cart cached under "restaurant_shopcar". selectedList is the cart,
 * shared by the stepper buttons, handlerCarNum, the bottom-sheet adapter and checkout. The add,
 * stepper and handlerCarNum paths follow each change with updateNum and then updateTotalMoney, in
 * that order, because updateNum copies the current unit price onto this item's cart entry before
 * the total is summed. The cart is written back to the cache in onPause and when the coupon popup
 * closes, and checkout hands it to the order screen.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.FoodsDetailTuiJianAdapter;
import com.elvevex.fuwuquapp.adapter.FoodsYouHuiQuanAdapter;
import com.elvevex.fuwuquapp.adapter.GoodsDetailPicAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.CouponBean;
import com.elvevex.fuwuquapp.bean.ImgBean;
import com.elvevex.fuwuquapp.bean.PingJiaBean;
import com.elvevex.fuwuquapp.bean.RestaurantBean;
import com.elvevex.fuwuquapp.bean.ZongHeBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.interfaces.CouponCallBack;
import com.elvevex.fuwuquapp.shopcar.adapter.RestaurantGoodsDetailProductAdapter;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
import com.elvevex.fuwuquapp.shopcar.view.MyListView;
import com.elvevex.fuwuquapp.utils.DialogUtils;
import com.elvevex.fuwuquapp.utils.DoubleUtils;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;
import com.elvevex.fuwuquapp.views.RatingBar;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 外卖商品详情
 */
public class FoodsDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.rl_title_go)
    private RelativeLayout rl_title_go;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.ll_title_goods)
    private LinearLayout ll_title_goods;
    @ViewInject(R.id.ll_title_pingjia)
    private LinearLayout ll_title_pingjia;
    @ViewInject(R.id.ll_title_detail)
    private LinearLayout ll_title_detail;
    @ViewInject(R.id.ll_title_tuijian)
    private LinearLayout ll_title_tuijian;
    @ViewInject(R.id.iv_line1)
    private ImageView iv_line1;
    @ViewInject(R.id.iv_line2)
    private ImageView iv_line2;
    @ViewInject(R.id.iv_line3)
    private ImageView iv_line3;
    @ViewInject(R.id.iv_line4)
    private ImageView iv_line4;
    @ViewInject(R.id.ll_top)
    private LinearLayout ll_top;
    /**
     * Scroll offset at which the two title bars swap. It is set once in init from img_goods's
     * measured height and is not updated when the image later loads.
     */
    private int topHeight;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_desc)
    private TextView tv_desc;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.img_goods)
    private ImageView img_goods;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(R.id.tv_add_shopcar)
    private TextView tv_add_shopcar;
    @ViewInject(R.id.iv_add)
    private ImageView iv_add;
    /**
     * Full-window overlay that holds the flying-ball view. setAnim replaces it on every call, and
     * the animation listener removes each overlay from the decor view when its run ends.
     */
    private ViewGroup anim_mask_layout;// 动画层
    @ViewInject(R.id.iv_remove)
    private ImageView iv_remove;
    @ViewInject(R.id.tv_acount)
    private TextView tv_acount;
    @ViewInject(R.id.bv_unm)
    private TextView bv_unm;
    @ViewInject(R.id.bottomSheetLayout)
    private BottomSheetLayout bottomSheetLayout;
    /**
     * Rebuilt by showBottomSheet on every tap, including taps that only close the sheet.
     */
    private View bottomSheet;
    @ViewInject(R.id.tv_car)
    private ImageView tv_car;
    @ViewInject(R.id.tv_price_yuan)
    private TextView tv_price_yuan;
    @ViewInject(R.id.ll_number)
    private LinearLayout ll_number;
    @ViewInject(R.id.ll_shopcar)
    private LinearLayout ll_shopcar;
    @ViewInject(R.id.rl_bottom)
    private RelativeLayout rl_bottom;
    @ViewInject(R.id.tv_totle_money)
    private TextView tv_totle_money;
    @ViewInject(R.id.ll_bianlidian)
    private LinearLayout ll_bianlidian;
    @ViewInject(R.id.tv_name_bianlidian)
    private TextView tv_name_bianlidian;
    @ViewInject(R.id.ll_phone)
    private LinearLayout ll_phone;
    @ViewInject(R.id.ll_bld)
    private LinearLayout ll_bld;
    @ViewInject(R.id.tv_tuijian)
    private TextView tv_tuijian;
    @ViewInject(R.id.ll_miaosha_time)
    private LinearLayout ll_miaosha_time;
    @ViewInject(R.id.tv_day)
    private TextView tv_day;
    @ViewInject(R.id.tv_hour)
    private TextView tv_hour;
    @ViewInject(R.id.tv_minute)
    private TextView tv_minute;
    @ViewInject(R.id.tv_second)
    private TextView tv_second;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerview;
    @ViewInject(R.id.recyclerView_pic)
    private RecyclerView recyclerView_pic;
    @ViewInject(R.id.ll_detail_pingjia)
    private LinearLayout ll_detail_pingjia;
    @ViewInject(R.id.ll_des)
    private LinearLayout ll_des;
    @ViewInject(R.id.ll_more_pingjia)
    private LinearLayout ll_more_pingjia;
    @ViewInject(R.id.tv_pingjia)
    private TextView tv_pingjia;
    @ViewInject(R.id.img_icon)
    private ImageView img_icon;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.star)
    private RatingBar star;
    @ViewInject(R.id.tv_des)
    private TextView tv_des;
    @ViewInject(R.id.ll_youhuiquan)
    private LinearLayout ll_youhuiquan;
    @ViewInject(R.id.tv_youhuiquan)
    private TextView tv_youhuiquan;


    /**
     * Recommended goods shown in the three-column grid. The same list instance is given to
     * mAdapter, and initInfo clears and refills it in place.
     */
    private List<GoodsBean> datas = new ArrayList<>();
    private FoodsDetailTuiJianAdapter mAdapter;
    /**
     * Picture list for recyclerView_pic. It is shared with mAdapterPic and refilled in place by
     * initInfo.
     */
    private List<ImgBean> datasPic = new ArrayList<>();
    private GoodsDetailPicAdapter mAdapterPic;

    /**
     * Shared two-decimal formatter, used only to build the checkout total string. For example,
     * 28.0 becomes "28.00".
     */
    private static DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
    /**
     * Quantity of this page's goods (matched by id) in the cart, shown in tv_acount. The stepper
     * buttons change it directly, and updateNum resyncs it from the matching cart entry.
     */
    private int count = 0;
    /**
     * Scratch sum used only inside updateNum. That method adds to it, shows it on the badge and
     * then sets it back to 0, so each call starts from zero.
     */
    private int totalCount = 0;
    /**
     * Cart total last computed by updateTotalMoney. Checkout formats it with df and then sets it
     * back to 0.0.
     */
    private Double totalMoney = 0.0;
    private RestaurantGoodsDetailProductAdapter productAdapter;
    private String name_bianlidian;
    private String id_bianlidian;
    private Api retrofit;
    /**
     * Detail of the shown goods from the last successful load. addShopCar inserts this same object
     * into selectedList, so until the next load the cart entry and the page data are one instance.
     */
    private GoodsBean goodsBean = null;
    /**
     * Whole detail response. initInfo reads the recommended list and the coupon list from it.
     */
    private ZongHeBean zongHeBean = null;
    /**
     * Goods id from the launching intent. It keys every request and is used to find this item's
     * entry in the cart.
     */
    private String id;//商品id
    /**
     * The cart. It is declared as an ArrayList because checkout passes it with
     * putParcelableArrayList, and it is handed as-is to the bottom-sheet adapter.
     */
    private ArrayList<GoodsBean> selectedList = new ArrayList<>();
    /**
     * Coupons from the last detail load. The popup adapter receives this list directly.
     */
    private List<CouponBean> youhuiquanList = new ArrayList<>();

    /**
     * Set in onDestroy. The network callbacks check it before touching views, so a response that
     * arrives after destruction is dropped.
     */
    private boolean isDestory = false;
    private String distance;
    /**
     * Contact number taken from goodsBean. It stays null until details load, and the dial button
     * does nothing while it is empty.
     */
    private String phone;

    @Override
    public void initData() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_detail_foods;
    }

    @Override
    public void initView() {
    }

    @Override
    public void init() {
        // Draws content under a transparent status bar with dark icons; fitsSystemWindows(false)
        // stops the bar from padding the layout.
        ImmersionBar.with(this).statusBarDarkFont(true).fitsSystemWindows(false).statusBarColor(R.color.tran).init();
        // Api service used by the detail, review and coupon requests. It must exist before
        // onResume runs getData.
        retrofit = new RetrofitManager().createReq(Api.class);

        Intent intent = getIntent();
        // May be null if the caller passed no "id" extra. The requests then go out with a null id,
        // and no cart entry will match it.
        id = intent.getStringExtra("id");

        //在没有数据的时候先设置为不可点击
        ll_shopcar.setEnabled(false);
        //网格布局
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mRecyclerview.setLayoutManager(manager);
        // The adapter keeps the datas list; initInfo refills that list and calls setDatas.
        mAdapter = new FoodsDetailTuiJianAdapter(this, datas);
        mRecyclerview.setAdapter(mAdapter);

        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        recyclerView_pic.setLayoutManager(manager1);
        mAdapterPic = new GoodsDetailPicAdapter(this, datasPic);
        recyclerView_pic.setAdapter(mAdapterPic);

        // Both lists sit inside the ScrollView. Disabling their nested scrolling lets the outer
        // ScrollView handle every scroll gesture.
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.setNestedScrollingEnabled(false);

        recyclerView_pic.setHasFixedSize(true);
        recyclerView_pic.setNestedScrollingEnabled(false);

        // measure(0, 0) passes UNSPECIFIED specs, so the header and its children get measured
        // sizes before the first layout pass and topHeight can be read inside init.
        ll_top.measure(0, 0);
        topHeight = img_goods.getMeasuredHeight();
    }

    @Override
    public void initEvent() {
        img_back.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        tv_add_shopcar.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        iv_remove.setOnClickListener(this);
        ll_shopcar.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        ll_bianlidian.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_youhuiquan.setOnClickListener(this);
        ll_title_goods.setOnClickListener(this);
        ll_title_pingjia.setOnClickListener(this);
        ll_title_detail.setOnClickListener(this);
        ll_title_tuijian.setOnClickListener(this);
        ll_more_pingjia.setOnClickListener(this);


        // Swaps the title bars on a threshold. With topHeight 600, scrollY 599 keeps rl_title
        // visible and scrollY 600 shows rl_title_go instead.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY >= topHeight) {
                    rl_title_go.setVisibility(View.VISIBLE);
                    rl_title.setVisibility(View.GONE);
                } else {
                    rl_title_go.setVisibility(View.GONE);
                    rl_title.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        getData();
        getPingJiaData();
    }

    /**
     * Fetches the goods detail for id, sending the stored userId, lng and lat. With no network it
     * returns silently and the page keeps its current content.
     */
    public void getData() {

        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }

        showProgressDialog();
        retrofit.getGoodsDetail(MMKVUtils.decodeString("userId"), id, MMKVUtils.decodeString("lng"), MMKVUtils.decodeString("lat"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ZongHeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ZongHeBean bean) {

                        // The progress dialog is dismissed before the null and isDestory checks,
                        // so it closes even when the response is then ignored.
                        dismissProgressDialog();

                        if (bean == null) {
                            Toast.makeText(FoodsDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (isDestory) {
                            return;
                        }

                        // Success is the string "true". Any other value, or missing details,
                        // leaves goodsBean, zongHeBean and the screen as they were.
                        if (TextUtils.equals(bean.getSuccess(), "true")) {
                            if (bean.getGoodsDetails() != null) {
                                goodsBean = bean.getGoodsDetails();
                                zongHeBean = bean;
                                // initInfo reads both goodsBean and zongHeBean, so both are
                                // assigned before the call.
                                initInfo();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }

                        dismissProgressDialog();

                        // A timeout is told apart from other errors only by the exception class
                        // name appearing in toString().
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(FoodsDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(FoodsDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads the review summary for id; only the first returned review is shown. No progress dialog
     * is opened here, and with no network it returns silently.
     */
    public void getPingJiaData() {

        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }

        retrofit.getGoodsPingJiaList(id, "1", "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PingJiaBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(PingJiaBean bean) {

                        if (bean == null) {
                            Toast.makeText(FoodsDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (isDestory) {
                            return;
                        }

                        if (TextUtils.equals(bean.getSuccess(), "true")) {
                            // count is a string. Only the exact value "0" hides the review body
                            // and the "more" link; any other value, including null, shows them.
                            tv_pingjia.setText("商品评价（" + bean.count + "）");
                            if (TextUtils.equals(bean.count, "0")) {
                                ll_des.setVisibility(View.GONE);
                                ll_more_pingjia.setVisibility(View.INVISIBLE);
                            } else {
                                ll_des.setVisibility(View.VISIBLE);
                                ll_more_pingjia.setVisibility(View.VISIBLE);
                            }
                            if (bean.getList() != null && bean.getList().size() > 0) {
                                PingJiaBean.PJBean pjBean = bean.getList().get(0);

                                Glide.with(FoodsDetailActivity.this).load(pjBean.userShortImg)
                                        .placeholder(R.mipmap.tu)
                                        .into(img_icon);
                                if (!TextUtils.isEmpty(pjBean.userName)) {
                                    String name = pjBean.userName;
                                    // 隐藏用户名中间部分，过短的用户名只保留首字
                                    String hideName = name.length() > 2
                                            ? name.substring(0, 1) + "***" + name.substring(name.length() - 1)
                                            : name.substring(0, 1) + "***";
                                    // For example, "abcd" becomes "a***d", and both "ab" and "a"
                                    // become "a***". Empty names are skipped by the check above,
                                    // so substring(0, 1) always has a character to take.
                                    tv_name.setText(hideName);
                                }

                                if (!TextUtils.isEmpty(pjBean.evaluateTime)) {
                                    // parse reads only a leading yyyy-MM-dd and ignores any
                                    // trailing time part, so formatting the result back shows just
                                    // the day. If parsing fails, tv_date keeps its previous text.
                                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                                    Date date = null;
                                    String timeStr = null;
                                    try {
                                        date = sf.parse(pjBean.evaluateTime);
                                        timeStr = sf.format(date);
                                        tv_date.setText(timeStr);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                }

                                if (!TextUtils.isEmpty(pjBean.evaluateScore)) {
                                    // The score is parsed from a string and passed to the custom
                                    // RatingBar as a float.
                                    star.setStar(Float.parseFloat(pjBean.evaluateScore));
                                }

                                tv_des.setText(pjBean.evaluateDescribe);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }

                        dismissProgressDialog();

                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(FoodsDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(FoodsDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Fills the page from goodsBean and zongHeBean and does nothing while goodsBean is null. The
     * list fields are cleared on every call, but the adapters are only given new data when the
     * response has items.
     */
    private void initInfo() {
        if (goodsBean != null) {

            name_bianlidian = goodsBean.getMerchantName();
            id_bianlidian = goodsBean.getMerchantId();
            distance = goodsBean.getDistance();
            phone = goodsBean.getContactTel();
            tv_name_bianlidian.setText(name_bianlidian);

            tv_desc.setText(goodsBean.getShortDes());
            tv_title.setText(TextUtils.isEmpty(goodsBean.getGoodsShortName()) ? "" : goodsBean.getGoodsShortName());
            tv_price.setText(TextUtils.isEmpty(goodsBean.getGoodsNewPrice()) ? "￥" : "￥" + goodsBean.getGoodsNewPrice());
            tv_price_yuan.setText("￥" + goodsBean.getGoodsOldPrice());
            // The strikethrough flag is OR-ed into the existing paint flags, so other flags on the
            // old-price text stay set.
            tv_price_yuan.getPaint().setFlags(tv_price_yuan.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            Glide.with(this).load(goodsBean.getGoodsShortImg())
                    .placeholder(R.mipmap.tu)
                    .into(img_goods);
            //商品图片
            datasPic.clear();
            if (goodsBean.getImgList() != null && goodsBean.getImgList().size() > 0) {
                datasPic.addAll(goodsBean.getImgList());
                mAdapterPic.setDatas(datasPic);
            }

            //为你推荐
            datas.clear();
            if (zongHeBean.getDapei_goodsDetailsList() != null && zongHeBean.getDapei_goodsDetailsList().size() > 0) {
                datas.addAll(zongHeBean.getDapei_goodsDetailsList());
                mAdapter.setDatas(datas);
            }
            //优惠券
            youhuiquanList.clear();
            if (zongHeBean.getCouponList() != null && zongHeBean.getCouponList().size() > 0) {
                youhuiquanList.addAll(zongHeBean.getCouponList());
            }
            if (youhuiquanList.size() == 0) {
                tv_youhuiquan.setText("暂无优惠券可领取");
                ll_youhuiquan.setEnabled(false);
            } else {
                // Counts as claimable only coupons whose status is null or empty. For example,
                // statuses null, "1" and "" give 2, shown before the fixed suffix.
                int num = 0;
                for (CouponBean bean : youhuiquanList) {
                    if (TextUtils.isEmpty(bean.getCouponStatus())) {
                        num++;
                    }
                }
                tv_youhuiquan.setText(num + "张可领取");
                ll_youhuiquan.setEnabled(true);
            }

            //有缓存的购物车信息，则取出
            String scmsg = MMKVUtils.decodeString("restaurant_shopcar");
            // Gson returns null for a missing or empty cached string, so in that case the current
            // selectedList is kept. Otherwise the cache replaces the cart, and updateNum then
            // copies the fresh price onto this item's entry.
            List<GoodsBean> goodsBeans = new Gson().fromJson(scmsg, new TypeToken<List<GoodsBean>>() {
            }.getType());
            if (goodsBeans != null && goodsBeans.size() > 0) {
                selectedList.clear();
                selectedList.addAll(goodsBeans);
                updateNum();
                updateTotalMoney();
            }

        }
    }

    /**
     * Handles every click registered in initEvent, dispatching on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_title_goods:
                iv_line1.setVisibility(View.VISIBLE);
                iv_line2.setVisibility(View.INVISIBLE);
                iv_line3.setVisibility(View.INVISIBLE);
                iv_line4.setVisibility(View.INVISIBLE);

                // The scroll is posted so it runs after pending layout. Each tab scrolls to its
                // section's getTop() value and underlines only its own indicator.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, 0);
                    }
                });
                break;
            case R.id.ll_title_pingjia:
                iv_line2.setVisibility(View.VISIBLE);
                iv_line1.setVisibility(View.INVISIBLE);
                iv_line3.setVisibility(View.INVISIBLE);
                iv_line4.setVisibility(View.INVISIBLE);

                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, ll_detail_pingjia.getTop());
                    }
                });
                break;
            case R.id.ll_title_detail:
                iv_line3.setVisibility(View.VISIBLE);
                iv_line1.setVisibility(View.INVISIBLE);
                iv_line2.setVisibility(View.INVISIBLE);
                iv_line4.setVisibility(View.INVISIBLE);

                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, ll_bld.getTop());
                    }
                });
                break;
            case R.id.ll_title_tuijian:
                iv_line4.setVisibility(View.VISIBLE);
                iv_line1.setVisibility(View.INVISIBLE);
                iv_line2.setVisibility(View.INVISIBLE);
                iv_line3.setVisibility(View.INVISIBLE);


                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, tv_tuijian.getTop());
                    }
                });
                break;
            case R.id.tv_add_shopcar:
                if (TextUtils.isEmpty(MMKVUtils.decodeString("userId"))) {
                    startActivity(new Intent(FoodsDetailActivity.this, LoginActivity.class));
                    return;
                }
                // A first add always starts at quantity 1. addShopCar has to run before updateNum
                // so that the new entry is counted and count is resynced from it.
                count = 1;
                addShopCar();
                updateNum();
                updateTotalMoney();
                break;
            case R.id.iv_add:
                // Raises count and writes it into this item's cart entry. The loop stops at the
                // first entry whose goods id matches.
                count++;
                if (selectedList != null) {
                    for (GoodsBean bean : selectedList) {
                        if (TextUtils.equals(bean.getGoodsId(), id)) {
                            bean.setNum(count);
                            break;
                        }
                    }
                }

                updateNum();
                updateTotalMoney();

                //设置动画
                int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                iv_add.getLocationInWindow(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）
                // Logs the start coordinates of the ball under the tag "fyg".
                for (int i : start_location) {
                    Log.i("fyg", String.valueOf(i));
                }
                ImageView goods = new ImageView(this);
                goods.setImageResource(R.drawable.number_yellow);// 设置动画小球的图片
                // The ball flies from the plus button toward the cart icon; see setAnim.
                setAnim(goods, start_location);// 开始执行动画
                break;
            case R.id.iv_remove:

                // When the quantity reaches 0, the entry is removed inside the for-each loop. The
                // break right after the removal stops the iterator from advancing, which avoids a
                // ConcurrentModificationException.
                count--;
                if (selectedList != null) {
                    for (GoodsBean bean : selectedList) {
                        if (TextUtils.equals(bean.getGoodsId(), id)) {
                            bean.setNum(count);
                            if (count == 0) {
                                selectedList.remove(bean);
                            }
                            break;
                        }
                    }
                }

                updateNum();
                updateTotalMoney();
                break;
            case R.id.ll_shopcar:
                showBottomSheet();
                break;
            case R.id.tv_submit://去结算
                if (TextUtils.isEmpty(MMKVUtils.decodeString("userId"))) {
                    startActivity(new Intent(FoodsDetailActivity.this, LoginActivity.class));
                    return;
                }

                // Merchant fields for the order screen are copied from goodsBean. If details never
                // loaded, an empty RestaurantBean is sent.
                RestaurantBean restaurantBean = new RestaurantBean();

                if (goodsBean != null) {
                    restaurantBean.setMerchantId(goodsBean.getMerchantId());
                    restaurantBean.setMerchantName(goodsBean.getMerchantName());
                    restaurantBean.setContactTel(goodsBean.getContactTel());
                    restaurantBean.setDistance(goodsBean.getDistance());
                    restaurantBean.setMerchantAddress(goodsBean.getMerchantAddress());
                }

                if (selectedList != null && selectedList.size() > 0) {
                    Intent intent = new Intent(FoodsDetailActivity.this, RestaurantOrderSubmitActivity.class);
                    Bundle bundle = new Bundle();
                    // The order screen receives the formatted total under "totalmoney", the cart
                    // under "sparse" and the merchant info under "info". For example, a total of
                    // 28.0 is sent as "28.00".
                    bundle.putString("totalmoney", String.valueOf(df.format(totalMoney)));
                    bundle.putParcelableArrayList("sparse", selectedList);
                    bundle.putParcelable("info", restaurantBean);

                    intent.putExtras(bundle);
                    startActivity(intent);

                    // Resets the total after launching the order screen; the next updateTotalMoney
                    // call recomputes it from the cart.
                    totalMoney = 0.0;
                } else {
                    showToast("请选择商品！");
                }

                break;
            case R.id.ll_bianlidian:
                // id_bianlidian is null until the details load, so the merchant screen then
                // receives a null "id".
                Intent intent = new Intent(FoodsDetailActivity.this, RestaurantDetailActivity.class);
                intent.putExtra("id", id_bianlidian);
                startActivity(intent);

                break;
            case R.id.ll_phone:
                if (TextUtils.isEmpty(phone)) {
                    return;
                }
                // ACTION_DIAL only opens the dialer with the number filled in and does not place a
                // call, so it needs no call permission.
                Intent telIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + phone));
                startActivity(telIntent);
                break;
            case R.id.ll_youhuiquan:
                popuWindow();
                break;
            case R.id.ll_more_pingjia://商品评价列表
                // Opens the full review list for the same goods id.
                Intent intent1 = new Intent(FoodsDetailActivity.this, GoodsPingJiaListActivity.class);
                intent1.putExtra("id", id);
                startActivity(intent1);
                break;
        }
    }

    /**
     * First sums every cart quantity into the badge: a cart of {this item: 2, other: 3} shows 5.
     * It then resyncs count from this item's entry and copies goodsBean's current price onto that
     * entry, which needs goodsBean to be non-null whenever such an entry exists. If no entry
     * matches, count keeps its previous value. Finally it toggles the controls: count > 0 shows
     * the stepper; otherwise the add button shows, and checkout stays enabled only if the cart as
     * a whole has items.
     */
    private void updateNum() {
        if (selectedList != null) {
            for (GoodsBean bean : selectedList) {
                totalCount += bean.getNum();
            }
            bv_unm.setText(totalCount + "");
        }

        if (selectedList != null) {
            for (GoodsBean bean : selectedList) {
                if (TextUtils.equals(bean.getGoodsId(), id)) {
                    //如果购买的数量是0，则count转成0
                    count = bean.getNum();
                    //及时更新同步单价
                    bean.setGoodsNewPrice(goodsBean.getGoodsNewPrice());
                    break;
                }
            }
        }

        if (count > 0) {
            ll_number.setVisibility(View.VISIBLE);
            tv_add_shopcar.setVisibility(View.GONE);
            tv_submit.setBackgroundResource(R.drawable.shape_yellow);
            Glide.with(this).load(R.mipmap.sc_gouwuche_nor).into(tv_car);
            tv_submit.setEnabled(true);
            ll_shopcar.setEnabled(true);
        } else {
            ll_number.setVisibility(View.GONE);
            tv_add_shopcar.setVisibility(View.VISIBLE);

            if (totalCount > 0) {
                tv_submit.setBackgroundResource(R.drawable.shape_yellow);
                Glide.with(this).load(R.mipmap.sc_gouwuche_nor).into(tv_car);
                tv_submit.setEnabled(true);
                ll_shopcar.setEnabled(true);
            } else {
                tv_submit.setBackgroundResource(R.drawable.shape_gray15);
                Glide.with(this).load(R.mipmap.sc_gouwuche_dis).into(tv_car);
                tv_submit.setEnabled(false);
                ll_shopcar.setEnabled(false);
            }
        }

        // Closes the cart sheet once the last entry has been removed.
        if (bottomSheetLayout.isSheetShowing()) {
            if (selectedList.size() < 1) {
                bottomSheetLayout.dismissSheet();
            }
        }

        tv_acount.setText(count + "");

        // Cleared here rather than at the start, so the next call sums from zero again.
        totalCount = 0;
    }


    /**
     * 把当前商品加入购物车
     */
    private void addShopCar() {
        // Only the add button calls this, and updateNum shows that button only while count is 0.
        // The item is inserted at the head of the cart with the current count, so it appears first
        // in the sheet.
        if (goodsBean == null) return;

        goodsBean.setNum(count);
        selectedList.add(0, goodsBean);
    }

    /**
     * Changes one cart entry by one unit, matched by goods id: action 0 takes one away and action
     * 1 adds one. Any other action value only refreshes the badge, the controls and the total.
     */
    public void handlerCarNum(int action, GoodsBean goodsBean1, boolean isRunOut) {
        String osId = goodsBean1.getGoodsId();
        if (action == 0) {//减少
            for (GoodsBean bean : selectedList) {
                if (TextUtils.equals(osId, bean.getGoodsId())) {
                    bean.setNum(bean.getNum() - 1);
                    if (bean.getNum() < 1) {
                        // Removing during the for-each loop is safe here only because of the break
                        // that follows.
                        selectedList.remove(bean);

                        // The removed entry was this page's item, so count is zeroed here;
                        // updateNum would find no entry to resync it from.
                        if (TextUtils.equals(id, bean.getGoodsId())) {
                            count = 0;
                        }
                    }


                    break;
                }
            }
        } else if (action == 1) {//增加
            for (GoodsBean bean : selectedList) {
                if (TextUtils.equals(osId, bean.getGoodsId())) {
                    bean.setNum(bean.getNum() + 1);
                    break;
                }
            }
        }

        // Same order as the stepper buttons: updateNum refreshes this item's price before
        // updateTotalMoney sums the cart.
        updateNum();
        updateTotalMoney();
    }

    /**
     * Sums quantity times unit price over the cart. For example, 2 × "12.50" plus 1 × "3.00" gives
     * 28.0. An empty goodsNewPrice counts as 0, and Double.parseDouble throws on a non-numeric
     * string.
     */
    private void updateTotalMoney() {
        // The total is rebuilt from zero each time, so repeated calls do not add up.
        totalMoney = 0.0;
        if (selectedList != null) {
            for (GoodsBean bean : selectedList) {
                totalMoney = totalMoney + bean.getNum() * (TextUtils.isEmpty(bean.getGoodsNewPrice()) ? 0 : Double.parseDouble(bean.getGoodsNewPrice()));
            }
            tv_totle_money.setText("￥" + DoubleUtils.format(totalMoney));
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        // A non-empty cart, or any cart once the details have loaded, is written. initInfo reads
        // the same key back on the next load.
        if (selectedList != null && (selectedList.size() > 0 || goodsBean != null)) {
            //缓存一份
            MMKVUtils.encodeString("restaurant_shopcar", new Gson().toJson(selectedList));
        }
    }

    /**
     * 弹出购物车
     */
    private void showBottomSheet() {
        // Toggles the sheet: a showing sheet is closed, and a hidden one opens only when the cart
        // has at least one entry.
        bottomSheet = createBottomSheetView();
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            if (selectedList.size() == 0) return;
            bottomSheetLayout.showWithSheetView(bottomSheet);
        }
    }

    private View createBottomSheetView() {
        // Inflating against the decor view with attachToRoot false gives the root view proper
        // layout params without adding it to the window.
        View view = LayoutInflater.from(this)
                .inflate(R.layout.layout_bottom_sheet_goodsdetail,
                        (ViewGroup) getWindow().getDecorView(), false);

        MyListView lv_product = (MyListView) view.findViewById(R.id.lv_product);
        LinearLayout clear = (LinearLayout) view.findViewById(R.id.clear);

        // Clearing the cart asks for confirmation first; only the positive button calls clearCart.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 是否清空购物车
                DialogUtils.showDialog(FoodsDetailActivity.this, "", "确定清空购物车?", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                clearCart();

                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

            }
        });

        // The adapter gets selectedList itself, so changes made through handlerCarNum show in the
        // sheet without copying the list.
        productAdapter = new RestaurantGoodsDetailProductAdapter(this, selectedList);
        lv_product.setAdapter(productAdapter);

        return view;
    }

    /**
     * Empties the cart and sets the bottom bar to its empty state directly, without calling
     * updateNum. The cache keeps the old cart until the next onPause writes the empty list, which
     * happens once details have loaded.
     */
    public void clearCart() {
        selectedList.clear();
        bv_unm.setText("0");
        tv_totle_money.setText("￥" + "0.0");
        ll_number.setVisibility(View.GONE);
        tv_add_shopcar.setVisibility(View.VISIBLE);
        tv_submit.setBackgroundResource(R.drawable.shape_gray15);
        tv_submit.setEnabled(false);
        ll_shopcar.setEnabled(false);
        Glide.with(this).load(R.mipmap.sc_gouwuche_dis).into(tv_car);

        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }

        // The list was just cleared, so an open sheet is always closed here.
        if (bottomSheetLayout.isSheetShowing()) {
            if (selectedList.size() < 1) {
                bottomSheetLayout.dismissSheet();
            }
        }
    }

    /**
     * @param v             执行动画的View
     * @param startLocation 动画开始的坐标
     */
    public void setAnim(final View v, int[] startLocation) {
        // Builds a fresh overlay, places the ball at the start point and moves it toward the cart
        // icon. X moves linearly to 40 px from the window's left edge: a start x of 900 gives endX
        // -860. Y accelerates by the cart's y minus the start y: 1800 - 1700 gives 100. Together
        // they make a curved path.
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        final ViewGroup animLayer = anim_mask_layout;
        // The ball is added to the overlay first; addViewToAnimLayout then sets its margins, which
        // triggers a relayout at the start point.
        anim_mask_layout.addView(v);// 把动画小球添加到动画层
        View view = addViewToAnimLayout(anim_mask_layout, v, startLocation);

        int[] end_location = new int[2];// 这是用来存储动画结束位置的X、Y坐标
        tv_car.getLocationInWindow(end_location);

        // 计算位移
        int endX = 0 - startLocation[0] + 40;// 动画位移的X坐标
        int endY = end_location[1] - startLocation[1];// 动画位移的y坐标
        TranslateAnimation translateAnimationX = new TranslateAnimation(0,
                endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
                0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationY.setFillAfter(true);

        // AnimationSet(false) lets each child keep its own interpolator, linear for X and
        // accelerating for Y. The 800 ms duration set on the set applies to both children.
        AnimationSet set = new AnimationSet(false);

        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(800);// 动画的执行时间
        // The listener is set right after startAnimation. The animation only begins on the next
        // drawn frame, so its start callback still reaches the listener.
        view.startAnimation(set);
        // 动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            // 动画的开始
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            // 动画的结束
            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
                // Removal is posted so the overlay leaves the decor view after the current draw
                // pass instead of during the animation callback.
                animLayer.post(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) getWindow().getDecorView()).removeView(animLayer);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    // 创建动画层
    private ViewGroup createAnimLayout() {
        // Adds a transparent, full-window LinearLayout on top of the decor view, so any view
        // placed in it with margins lands at window coordinates.
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE - 1);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    private View addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {
        // The margins are the window coordinates from getLocationInWindow. Because the overlay
        // starts at the window origin, the ball is drawn over the plus button.
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);

        return view;
    }

    /**
     * Shows the coupon list in a popup half the screen height tall, anchored to the bottom, and
     * dims the activity window to 0.5 alpha while it is open.
     */
    public void popuWindow() {
        View view = View.inflate(this, R.layout.popuwindow_youhuiquan, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        FoodsYouHuiQuanAdapter adapter = new FoodsYouHuiQuanAdapter(youhuiquanList, this);
        recyclerView.setAdapter(adapter);
        //获取手机宽高参数
        int weight = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, height / 2);
        // A background drawable together with setFocusable(true) lets a touch outside the popup or
        // the back key close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setFocusable(true);
        backgroundAlpha(0.5f);// 屏幕透明度0.0-1.0 1表示完全不透明
        // 设置popWindow的显示和消失动画
        popupWindow.setAnimationStyle(R.style.AnimationPop);
        // Clipping is turned off so the popup can be drawn past the screen's edges.
        popupWindow.setClippingEnabled(false);
        // 设置pop关闭监听，用于改变背景透明度
        popupWindow.setOnDismissListener(new PoponDismissListener());
        View mainLayout = getLayoutInflater().inflate(R.layout.activity_detail_goods, null);
        popupWindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Runs when the coupon popup closes. It restores full window alpha, saves the cart and reloads
     * the details so coupon statuses refresh. The cart is saved before getData because initInfo
     * replaces selectedList with the cached copy.
     */
    private class PoponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
            MMKVUtils.encodeString("restaurant_shopcar", new Gson().toJson(selectedList));
            getData();
        }
    }


    /**
     * Sends a claim for one coupon with the stored userId and shows the server's result text.
     * callBack gets "true" or "false" from the success flag. It is not called when the response is
     * null, when the activity is destroyed, or on a network error.
     */
    public void getCoupon(String couponId, String mchId, CouponCallBack callBack) {
        showProgressDialog();
        retrofit.getCoupon(couponId, MMKVUtils.decodeString("userId"), "0", mchId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ZongHeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ZongHeBean bean) {

                        dismissProgressDialog();

                        if (bean == null) {
                            Toast.makeText(FoodsDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (isDestory) {
                            return;
                        }

                        Toast.makeText(FoodsDetailActivity.this, bean.getResult(), Toast.LENGTH_SHORT).show();
                        if (TextUtils.equals(bean.getSuccess(), "true")) {
                            callBack.callBack("true");
                        } else {
                            callBack.callBack("false");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }

                        dismissProgressDialog();

                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(FoodsDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(FoodsDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Alpha runs from 0.0 (transparent) to 1.0 (opaque) and applies to the whole activity
        // window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so that responses still in flight return early in their
        // callbacks.
        isDestory = true;
    }
}
