/*
 * Shows one item's detail screen and keeps a per-merchant selection of items for that screen. On
 * every resume, getData fetches the details and initInfo fills the views, the image and grid
 * lists, the coupon row and the countdown, while getPingJiaData fills the first review. The
 * quantity buttons, the add and submit buttons, the bottom sheet and handlerCarNum all change
 * selectedList and then call updateNum and updateTotalMoney to redraw the badge, stepper and
 * total. The selection is saved by onPause into MMKV under "shopcarinfo" as a Gson list of
 * BianLiDianBean, and initInfo reads it back once after each pause. Submit wraps selectedList in
 * one BianLiDianBean and sends it to BianLiDianOrderSubmitActivity.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.elvevex.fuwuquapp.adapter.GoodsDetailPicAdapter;
import com.elvevex.fuwuquapp.adapter.GoodsDetailTuiJianAdapter;
import com.elvevex.fuwuquapp.adapter.GoodsYouHuiQuanAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.BianLiDianBean;
import com.elvevex.fuwuquapp.bean.CouponBean;
import com.elvevex.fuwuquapp.bean.ImgBean;
import com.elvevex.fuwuquapp.bean.PingJiaBean;
import com.elvevex.fuwuquapp.bean.ZongHeBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.interfaces.CouponCallBack;
import com.elvevex.fuwuquapp.shopcar.adapter.GoodsDetailProductAdapter;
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

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

//商品详情
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in init; getData, getPingJiaData and getCoupon all dereference it, so they rely on
     * init having run before onResume.
     */
    private Api retrofit;
    /**
     * Items shown in the three-column grid; initInfo clears and refills it from
     * zongHeBean.getDapei_goodsDetailsList.
     */
    private List<GoodsBean> datas = new ArrayList<>();
    /**
     * Images for the vertical picture list; initInfo clears and refills it from
     * goodsBean.getImgList.
     */
    private List<ImgBean> datasPic = new ArrayList<>();
    private GoodsDetailTuiJianAdapter mAdapter;
    private GoodsDetailPicAdapter mAdapterPic;
    /**
     * The item shown on this screen, from the launching Intent's "id" extra. Matching an entry's
     * goodsId against it is how this item's entry in selectedList is found.
     */
    private String id;
    private String id_bianlidian;
    /**
     * Quantity of this item shown in tv_acount. The click handlers change it, and updateNum then
     * reads it back from the matching selectedList entry.
     */
    private int count = 0;
    /**
     * Scratch sum used only inside updateNum, which adds every entry's num to it and resets it to
     * 0 before returning.
     */
    private int totalCount = 0;
    /**
     * Recomputed from scratch by updateTotalMoney, then sent with the order on submit.
     */
    private Double totalMoney = 0.0;

    /**
     * Set together with zongHeBean in getData. addShopCar inserts this same object into
     * selectedList, so setNum on that entry also changes goodsBean.
     */
    private GoodsBean goodsBean = null;
    private ZongHeBean zongHeBean = null;
    /**
     * The selection for this merchant. Entries are inserted at index 0, removed when their num
     * reaches 0, and handed to the bottom-sheet adapter and to the BianLiDianBean objects that are
     * saved and submitted.
     */
    private ArrayList<GoodsBean> selectedList = new ArrayList<>();
    private String phone;
    private String name_bianlidian;


    private String distance;
    @ViewInject(R.id.tv_desc)
    private TextView tv_desc;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.star)
    private RatingBar star;
    @ViewInject(R.id.tv_des)
    private TextView tv_des;
    @ViewInject(R.id.ll_bianlidian)
    private LinearLayout ll_bianlidian;
    @ViewInject(R.id.rl_bottom)
    private RelativeLayout rl_bottom;
    @ViewInject(R.id.ll_top)
    private LinearLayout ll_top;
    @ViewInject(R.id.ll_miaosha_time)
    private LinearLayout ll_miaosha_time;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    @ViewInject(R.id.ll_title_goods)
    private LinearLayout ll_title_goods;
    @ViewInject(R.id.ll_title_pingjia)
    private LinearLayout ll_title_pingjia;
    @ViewInject(R.id.ll_title_detail)
    private LinearLayout ll_title_detail;
    @ViewInject(R.id.ll_title_tuijian)
    private LinearLayout ll_title_tuijian;
    @ViewInject(R.id.ll_phone)
    private LinearLayout ll_phone;
    @ViewInject(R.id.tv_name_bianlidian)
    private TextView tv_name_bianlidian;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;


    @ViewInject(R.id.ll_number)
    private LinearLayout ll_number;
    @ViewInject(R.id.ll_shopcar)
    private LinearLayout ll_shopcar;
    @ViewInject(R.id.tv_add_shopcar)
    private TextView tv_add_shopcar;
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.iv_line1)
    private ImageView iv_line1;
    @ViewInject(R.id.iv_line2)
    private ImageView iv_line2;

    @ViewInject(R.id.iv_line3)
    private ImageView iv_line3;
    @ViewInject(R.id.iv_line4)
    private ImageView iv_line4;

    @ViewInject(R.id.img_icon)
    private ImageView img_icon;
    @ViewInject(R.id.ll_des)
    private LinearLayout ll_des;

    @ViewInject(R.id.ll_bld)
    private LinearLayout ll_bld;

    @ViewInject(R.id.rl_title_go)
    private RelativeLayout rl_title_go;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.recyclerView_pic)
    private RecyclerView recyclerView_pic;
    @ViewInject(R.id.ll_detail_pingjia)
    private LinearLayout ll_detail_pingjia;
    @ViewInject(R.id.ll_more_pingjia)
    private LinearLayout ll_more_pingjia;
    @ViewInject(R.id.tv_pingjia)
    private TextView tv_pingjia;
    @ViewInject(R.id.tv_youhuiquan)
    private TextView tv_youhuiquan;
    @ViewInject(R.id.ll_youhuiquan)
    private LinearLayout ll_youhuiquan;
    @ViewInject(R.id.tv_day)
    private TextView tv_day;
    @ViewInject(R.id.tv_hour)
    private TextView tv_hour;
    @ViewInject(R.id.tv_minute)
    private TextView tv_minute;
    @ViewInject(R.id.tv_second)
    private TextView tv_second;
    @ViewInject(R.id.img_goods)
    private ImageView img_goods;
    @ViewInject(R.id.tv_price_yuan)
    private TextView tv_price_yuan;
    @ViewInject(R.id.tv_tuijian)
    private TextView tv_tuijian;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerview;
    /**
     * Scroll offset at which the title bar switches from rl_title to rl_title_go; measured once in
     * init.
     */
    private int topHeight;

    /**
     * Points at the running screen from init until onDestroy.
     */
    public static GoodsDetailActivity instance;

    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    private ArrayList<BianLiDianBean> submitDatas = new ArrayList<>();
    /**
     * Set in onDestroy. The network callbacks check it before touching views.
     */
    private boolean isDestory = false;
    /**
     * True at start and after every onPause. initInfo clears it only when stored cart data is
     * non-empty, so if storage is empty it stays true until data appears.
     */
    private boolean needRestoreCart = true;
    private List<CouponBean> youhuiquanList = new ArrayList<>();
    private PopupWindow popWindow = null;
    private String seckillState;
    private String seckillEndTime;
    private String seckillBeginTime;
    /**
     * limitNum, goodsNum and goodsDW come from the server as strings. The add button parses the
     * first two with Integer.parseInt and uses goodsDW as the unit in its toasts.
     */
    private String limitNum = "";
    private String goodsNum = "";
    private String goodsDW = "";

    /**
     * Built with the no-arg constructor during construction, so it posts to the main looper. Its
     * handleMessage adds nothing; it only runs timeRunnable.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    @Override
    public int initLayout() {
        return R.layout.activity_detail_goods;
    }

    @Override
    public void initData() {

    }

    @Override
    public void init() {

        instance = this;
        // Transparent status bar with dark icons. Because fitsSystemWindows is false, the layout
        // draws under the status bar.
        ImmersionBar.with(this).statusBarDarkFont(true)
                .fitsSystemWindows(false).statusBarColor(R.color.tran).init();
        retrofit = new RetrofitManager().createReq(Api.class);
        id = getIntent().getStringExtra("id");
        // Disabled until updateNum finds a nonzero count or total, so the sheet cannot open before
        // anything is selected.
        ll_shopcar.setEnabled(false);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mRecyclerview.setLayoutManager(manager);//推荐商品按三列网格显示
        mAdapter = new GoodsDetailTuiJianAdapter(this, datas);
        mRecyclerview.setAdapter(mAdapter);

        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        recyclerView_pic.setLayoutManager(manager1);
        mAdapterPic = new GoodsDetailPicAdapter(this, datasPic);
        recyclerView_pic.setAdapter(mAdapterPic);

        // Fixed size, and nested scrolling off for both lists, so they scroll with the enclosing
        // ScrollView instead of on their own.
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.setNestedScrollingEnabled(false);
        recyclerView_pic.setHasFixedSize(true);
        recyclerView_pic.setNestedScrollingEnabled(false);

        // measure(0, 0) passes MeasureSpec.UNSPECIFIED for both axes. This gives img_goods a
        // measured height before the first layout pass, and that height becomes the title-switch
        // threshold.
        ll_top.measure(0, 0);
        topHeight = img_goods.getMeasuredHeight();

    }

    @Override
    public void initView() {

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
        //监听ScrollView的滑动事件
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Past the header image the compact bar rl_title_go is shown and rl_title is
                // hidden; above it the reverse.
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

        // Both requests run on every resume, so details, coupons and reviews refresh after
        // returning from login, the store page or the order screen.
        getData();
        getPingJiaData();
    }

    /**
     * Does nothing when offline. Otherwise it shows the progress dialog, sends userId, id, lng and
     * lat, and on a "true" success with non-null details stores both beans and runs initInfo. Any
     * other reply leaves the screen as it was.
     */
    public void getData() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        retrofit.getGoodsDetail(MMKVUtils.decodeString("userId"), id, MMKVUtils.decodeString("lng")
                , MMKVUtils.decodeString("lat"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ZongHeBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ZongHeBean listHumanBeans) {
                        // Dismissed before the null and destroyed checks, so the dialog closes on
                        // every reply.
                        dismissProgressDialog();
                        if (listHumanBeans == null) {
                            Toast.makeText(GoodsDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (isDestory) {
                            return;
                        }
                        // The success flag is a string; only an exact "true" counts.
                        if (TextUtils.equals(listHumanBeans.getSuccess(), "true")) {

                            if (listHumanBeans.getGoodsDetails() != null) {
                                goodsBean = listHumanBeans.getGoodsDetails();
                                zongHeBean = listHumanBeans;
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
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(GoodsDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(GoodsDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the review list with the fixed arguments "1" and "1" and uses only the total count
     * and the first entry. It shows no progress dialog, and does nothing when offline.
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
                    public void onNext(PingJiaBean listHumanBeans) {
                        if (listHumanBeans == null) {
                            Toast.makeText(GoodsDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (isDestory) {
                            return;
                        }
                        if (TextUtils.equals(listHumanBeans.getSuccess(), "true")) {
                            // count is a string shown as is in the heading.
                            tv_pingjia.setText("商品评价（" + listHumanBeans.count + "）");
                            // Only the exact string "0" hides the review block and the "more"
                            // link; any other value, including null, shows them.
                            if (TextUtils.equals(listHumanBeans.count, "0")) {
                                ll_des.setVisibility(View.GONE);
                                ll_more_pingjia.setVisibility(View.INVISIBLE);
                            } else {
                                ll_des.setVisibility(View.VISIBLE);
                                ll_more_pingjia.setVisibility(View.VISIBLE);
                            }
                            if (listHumanBeans.getList() != null && listHumanBeans.getList().size() > 0) {
                                // Only the first review is shown.
                                PingJiaBean.PJBean pjBean = listHumanBeans.getList().get(0);
                                Glide.with(GoodsDetailActivity.this).load(pjBean.userShortImg).placeholder(R.mipmap.tu).into(img_icon);

                                // The emptiness check also guarantees charAt(0) exists; a
                                // one-character name "a" becomes "a***".
                                if (!TextUtils.isEmpty(pjBean.userName)) {
                                    //用户名中间部分替换为***
                                    String userName = pjBean.userName;
                                    String newStr1;
                                    // Names longer than two characters keep the first and last
                                    // character, so "abcd" becomes "a***d". Shorter names keep
                                    // only the first, so "ab" becomes "a***".
                                    if (userName.length() > 2) {
                                        newStr1 = userName.charAt(0) + "***" + userName.charAt(userName.length() - 1);
                                    } else {
                                        newStr1 = userName.charAt(0) + "***";
                                    }
                                    tv_name.setText(newStr1);

                                }

                                if (!TextUtils.isEmpty(pjBean.evaluateTime)) {
                                    String aftertime = null;
                                    // The same pattern parses and formats, and parse ignores
                                    // trailing text, so a value with a time part is shown as its
                                    // date alone. A value that does not start in this pattern
                                    // throws ParseException and leaves tv_date unchanged.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    try {
                                        Date newDate = simpleDateFormat.parse(pjBean.evaluateTime);
                                        aftertime = simpleDateFormat.format(newDate);
                                        tv_date.setText(aftertime);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (!TextUtils.isEmpty(pjBean.evaluateScore)) {
                                    // A non-numeric score makes parseFloat throw
                                    // NumberFormatException, which is not caught here.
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
                            Toast.makeText(GoodsDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(GoodsDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Requires goodsBean and zongHeBean, which getData always sets together. It fills the text and
     * image views, refills the two lists and the coupon list, stores the flash-sale fields, starts
     * the countdown, and finally restores the saved selection.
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
            // The "￥" prefix is always shown, even when the new price is empty.
            tv_price.setText(TextUtils.isEmpty(goodsBean.getGoodsNewPrice()) ? "￥" : ("￥" + goodsBean.getGoodsNewPrice()));
            tv_price_yuan.setText("￥" + goodsBean.getGoodsOldPrice());
            // ORs in the strike-through flag and keeps the other paint flags, so repeated calls
            // leave the same result.
            tv_price_yuan.getPaint().setFlags(tv_price_yuan.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            Glide.with(GoodsDetailActivity.this).load(goodsBean.getGoodsShortImg()).placeholder(R.mipmap.tu).into(img_goods);

            datasPic.clear();
            // setDatas runs only when the new list is non-empty.
            if (goodsBean.getImgList() != null && goodsBean.getImgList().size() > 0) {
                datasPic.addAll(goodsBean.getImgList());
                mAdapterPic.setDatas(datasPic);
            }

            datas.clear();
            if (zongHeBean.getDapei_goodsDetailsList() != null && zongHeBean.getDapei_goodsDetailsList().size() > 0) {
                datas.addAll(zongHeBean.getDapei_goodsDetailsList());
                mAdapter.setDatas(datas);
            }

            youhuiquanList.clear();

            if (zongHeBean.getCouponList() != null && zongHeBean.getCouponList().size() > 0) {
                youhuiquanList.addAll(zongHeBean.getCouponList());
            }
            // With no coupons the row is disabled, so popuWindow cannot open.
            if (youhuiquanList.size() == 0) {
                tv_youhuiquan.setText("暂无优惠券可领取");
                ll_youhuiquan.setEnabled(false);
            } else {
                // Counts coupons whose status is null or empty. Statuses null, "" and "1" give num
                // 2.
                int num = 0;
                for (CouponBean couponBean : youhuiquanList) {
                    if (TextUtils.isEmpty(couponBean.getCouponStatus())) {
                        num++;
                    }
                }

                tv_youhuiquan.setText(num + "张可领取");
                ll_youhuiquan.setEnabled(true);
            }

            seckillState = goodsBean.getSeckillState();
            seckillEndTime = goodsBean.getSeckillEndTime();
            seckillBeginTime = goodsBean.getSeckillBeginTime();
            limitNum = goodsBean.getLimitNum();
            goodsNum = goodsBean.getGoodsStock();
            goodsDW = goodsBean.getGoodsUnit();

            // Only the exact state "1" shows the countdown and posts timeRunnable, which then
            // keeps posting itself.
            if (TextUtils.equals(seckillState, "1")) {
                ll_miaosha_time.setVisibility(View.VISIBLE);
                timeHandler.post(timeRunnable);
            } else {
                ll_miaosha_time.setVisibility(View.GONE);
            }

            // After a pause, this restores the saved cart for this merchant into selectedList,
            // replacing what is in memory, and then refreshes the count and totals. When nothing
            // is stored, Gson yields null, which the check below handles.
            String sparseArray = MMKVUtils.decodeString("shopcarinfo");
            Type type = new TypeToken<List<BianLiDianBean>>() {
            }.getType();
            List<BianLiDianBean> sparseArrayNew = new Gson().fromJson(sparseArray, type);


            // Restored entries are new objects from Gson, not goodsBean. updateNum later copies
            // goodsBean's current price into the entry for this item.
            if (needRestoreCart && sparseArrayNew != null && sparseArrayNew.size() > 0) {
                needRestoreCart = false;
                for (BianLiDianBean b : sparseArrayNew) {
                    if (TextUtils.equals(b.getMerchantId(), goodsBean.getMerchantId())) {

                        selectedList.clear();
                        selectedList.addAll(b.getGoodsList());

                        updateNum();
                        updateTotalMoney();

                    }
                }

            }
        }

    }

    @Override
    public void onClick(View v) {
        // This local shadows the id field, so the item id is read as this.id in the cases below.
        int id = v.getId();
        switch (id) {
            case R.id.ll_back:
            case R.id.img_back:
                finish();
                break;
            case R.id.iv_add:
                // During a flash sale the cap is limitNum; otherwise it is the stock in goodsNum.
                // With limitNum "2" and count 2, the toast shows and the count stays at 2. An
                // empty value means no cap, and a non-numeric one makes parseInt throw.
                if (TextUtils.equals(seckillState, "1")) {
                    if (!TextUtils.isEmpty(limitNum)) {
                        if (Integer.parseInt(limitNum) == count) {
                            showToast("每人限购" + Integer.parseInt(limitNum) + goodsDW);
                            return;
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(goodsNum)) {
                        if (Integer.parseInt(goodsNum) == count) {
                            showToast("商品库存剩" + Integer.parseInt(goodsNum) + goodsDW);
                            return;
                        }
                    }
                }

                // The new count is written into the matching entry. updateNum then reads count
                // back from that entry, so the entry is the value that lasts.
                this.count = this.count + 1;
                //更新购物车中当前商品的数量

                if (selectedList != null)
                    for (GoodsBean e : selectedList) {
                        if (TextUtils.equals(e.getGoodsId(), this.id)) {
                            e.setNum(count);
                            break;
                        }
                    }

                updateNum();
                updateTotalMoney();
                // These coordinates are only logged.
                int[] location = new int[2];
                iv_add.getLocationInWindow(location);//获取在当前窗口内的绝对坐标
                for (int i = 0; i < location.length; i++) {
                    Log.i("fyg", String.valueOf(location[i]));
                }
                //创建飞入购物车的动画图片
                ImageView startView = new ImageView(this);
                startView.setImageResource(R.drawable.number);//设置buyImg图片

                int[] startLocation = new int[2];
                // v is the clicked add button, so the flying image starts from its position.
                v.getLocationInWindow(startLocation);//获取在当前窗口内的绝对坐标
                setAnim(startView, startLocation);
                break;
            case R.id.iv_remove:
                //减少当前商品数量，为0时移出购物车
                this.count = this.count - 1;

                if (selectedList != null)
                    for (GoodsBean e : selectedList) {
                        if (TextUtils.equals(e.getGoodsId(), this.id)) {
                            e.setNum(count);
                            if (count == 0)
                                selectedList.remove(e);
                            break;
                        }
                    }
                updateNum();
                updateTotalMoney();
                break;
            case R.id.ll_shopcar:

                // Toggles the sheet: closes it if open, otherwise opens it unless the selection is
                // empty.
                showBottomSheet();
                break;
            case R.id.tv_add_shopcar:

                // An empty userId means no login, so LoginActivity opens and nothing is added.
                if (TextUtils.isEmpty(MMKVUtils.decodeString("userId"))) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                // The first add always starts at 1. addShopCar puts goodsBean at the front with
                // num 1, and updateNum then swaps the add button for the stepper.
                this.count = 1;
                addShopCar();
                updateNum();
                updateTotalMoney();
                break;
            // id_bianlidian is set only in initInfo, so it is null until the details have loaded.
            case R.id.ll_bianlidian:
                Intent intent = new Intent(this, BianLiDianDetailActivity.class);
                intent.putExtra("id", id_bianlidian);
                startActivity(intent);
                break;
            case R.id.ll_more_pingjia:
                Intent intent_pingjia = new Intent(this, GoodsPingJiaListActivity.class);
                intent_pingjia.putExtra("id", this.id);
                startActivity(intent_pingjia);
                break;
            case R.id.ll_phone:
                if (TextUtils.isEmpty(phone))
                    return;
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(intent1);
                break;
            case R.id.tv_submit:

                if (TextUtils.isEmpty(MMKVUtils.decodeString("userId"))) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                // Builds a single merchant entry. Its total count is the sum of entry nums (2 and
                // 3 give 5), its money is the current totalMoney, and its goods list is
                // selectedList. The order screen receives it as the parcelable list "sparse" plus
                // the formatted total as "totalmoney".
                submitDatas.clear();
                int countNum = 0;
                if (selectedList != null) {
                    for (GoodsBean b : selectedList) {
                        countNum += b.getNum();
                    }
                }
                BianLiDianBean bean = new BianLiDianBean();
                // Before the details have loaded, the entry carries only the goods list.
                if (this.goodsBean != null) {
                    bean.setMerchantName(this.goodsBean.getMerchantName());
                    bean.setMerchantId(this.goodsBean.getMerchantId());
                    bean.setContactTel(this.goodsBean.getContactTel());
                    bean.setTotalCount(countNum);
                    bean.setTotalMoney(totalMoney);
                }
                bean.setGoodsList(selectedList);

                submitDatas.add(bean);
                Intent intent2 = new Intent(this, BianLiDianOrderSubmitActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("totalmoney", String.valueOf(DoubleUtils.format(totalMoney)));
                bundle.putParcelableArrayList("sparse", submitDatas);
                intent2.putExtras(bundle);
                startActivity(intent2);

                break;

            case R.id.ll_youhuiquan:
                popuWindow();
                break;

            // Each of the four tabs shows its own underline and hides the other three. The scroll
            // is posted so it runs after pending layout, when getTop is up to date. getTop is
            // relative to the view's parent.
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
            case R.id.ll_title_goods:
                iv_line1.setVisibility(View.VISIBLE);
                iv_line2.setVisibility(View.INVISIBLE);
                iv_line3.setVisibility(View.INVISIBLE);
                iv_line4.setVisibility(View.INVISIBLE);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, 0);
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
            default:
                break;
        }
    }

    /**
     * First sums every entry's num into the badge; entries with 2 and 3 show 5. Next it reloads
     * count from this item's entry, or keeps the old count if there is none. Then it shows either
     * the stepper or the add button, and enables submit and the cart button whenever anything is
     * selected.
     */
    private void updateNum() {
        if (selectedList != null) {
            for (GoodsBean b : selectedList) {
                totalCount += b.getNum();
            }
            bv_unm.setText(totalCount + "");
        }


        if (selectedList != null)
            for (GoodsBean e : selectedList) {
                if (TextUtils.equals(e.getGoodsId(), this.id)) {
                    count = e.getNum();

                    // Keeps this item's entry priced at the latest price from the server, which
                    // matters for entries restored from storage.
                    e.setGoodsNewPrice(goodsBean.getGoodsNewPrice());
                    break;
                }
            }

        if (count > 0) {

            ll_number.setVisibility(View.VISIBLE);
            tv_add_shopcar.setVisibility(View.GONE);

            tv_submit.setBackgroundResource(R.drawable.shape_blue15);
            Glide.with(this).load(R.mipmap.sc_gouwuche_nor).into(tv_car);
            tv_submit.setEnabled(true);
            ll_shopcar.setEnabled(true);

        } else {
            ll_number.setVisibility(View.GONE);
            tv_add_shopcar.setVisibility(View.VISIBLE);

            if (totalCount > 0) {

                tv_submit.setBackgroundResource(R.drawable.shape_blue15);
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
        // Closes the sheet once the last entry has been removed.
        if (bottomSheetLayout.isSheetShowing() && selectedList.size() < 1)
            bottomSheetLayout.dismissSheet();
        tv_acount.setText(count + "");

        // Reset so the next call sums from zero.
        totalCount = 0;

    }

    @ViewInject(R.id.bottomSheetLayout)
    private BottomSheetLayout bottomSheetLayout;
    /**
     * Rebuilt on every showBottomSheet call.
     */
    private View bottomSheet;

    @ViewInject(R.id.tv_car)
    private ImageView tv_car;

    @ViewInject(R.id.tv_totle_money)
    private TextView tv_totle_money;

    @ViewInject(R.id.tv_acount)
    private TextView tv_acount;

    @ViewInject(R.id.iv_remove)
    private ImageView iv_remove;
    @ViewInject(R.id.iv_add)
    private ImageView iv_add;
    @ViewInject(R.id.bv_unm)
    private TextView bv_unm;

    /**
     * Does nothing until the details have loaded. It inserts goodsBean itself, not a copy, at the
     * front of the list.
     */
    private void addShopCar() {
        if (goodsBean == null)
            return;

        goodsBean.setNum(count);
        selectedList.add(0, goodsBean);
    }

    /**
     * Public entry for changing any entry's quantity by goods id. A flag of 0 subtracts one and
     * removes the entry below 1; if that entry is this screen's item, count becomes 0 and the
     * stepper is hidden. A flag of 1 adds one. Any other flag only refreshes. The loop breaks
     * after a removal, so iteration never continues over the changed list.
     */
    public void handlerCarNum(int flag, GoodsBean info, boolean isMore) {
        String goodsId = info.getGoodsId();
        if (flag == 0) {
            for (GoodsBean e : selectedList) {
                if (TextUtils.equals(goodsId, e.getGoodsId())) {
                    e.setNum(e.getNum() - 1);
                    if (e.getNum() < 1) {
                        selectedList.remove(e);
                        if (TextUtils.equals(id, e.getGoodsId())) {
                            count = 0;
                        }
                    }

                    break;
                }
            }

        } else if (flag == 1) {

            for (GoodsBean e : selectedList) {
                if (TextUtils.equals(goodsId, e.getGoodsId())) {
                    e.setNum(e.getNum() + 1);
                    break;
                }
            }
        }
        updateNum();
        updateTotalMoney();
    }

    /**
     * The label is updated only when selectedList is non-null.
     */
    private void updateTotalMoney() {
        totalMoney = 0.0;
        if (selectedList != null) {
            for (GoodsBean b : selectedList) {
                // Each entry's price string is parsed on every call. An empty price counts as 0,
                // and a non-numeric one makes parseDouble throw. Example: 2 × "3.5" plus 1 × "10"
                // gives 17.0.
                totalMoney += b.getNum() * (TextUtils.isEmpty(b.getGoodsNewPrice()) ? 0 : Double.parseDouble(b.getGoodsNewPrice()));
            }
            tv_totle_money.setText("￥" + DoubleUtils.format(totalMoney));
        }
    }

    /**
     * Saves this merchant's selection into the stored list, and sets needRestoreCart so the next
     * initInfo reads it back. With nothing stored, it writes a new one-entry list only if the
     * selection is non-empty. Otherwise it drops the first stored entry with this merchant id and
     * puts the new entry first only if the selection is non-empty. Stored [A, B] with this
     * merchant B holding items becomes [B, A]; with an empty selection it becomes [A].
     */
    @Override
    protected void onPause() {
        super.onPause();
        needRestoreCart = true;

        String sparseArray = MMKVUtils.decodeString("shopcarinfo");
        Type type = new TypeToken<List<BianLiDianBean>>() {
        }.getType();
        List<BianLiDianBean> sparseArrayNew = new Gson().fromJson(sparseArray, type);
        if (sparseArrayNew == null) {
            if (selectedList != null && selectedList.size() > 0) {
                sparseArrayNew = new ArrayList<>();
                BianLiDianBean bean = new BianLiDianBean();
                bean.setMerchantName(name_bianlidian);
                bean.setMerchantId(id_bianlidian);
                bean.setDistance(distance);
                bean.setContactTel(phone);
                bean.setGoodsList(selectedList);


                sparseArrayNew.add(bean);

                MMKVUtils.encodeString("shopcarinfo", new Gson().toJson(sparseArrayNew));
            }

            return;
        }


        for (BianLiDianBean b : sparseArrayNew) {
            if (TextUtils.equals(b.getMerchantId(), id_bianlidian)) {
                // The loop breaks right after removing, so the for-each never advances after the
                // change.
                sparseArrayNew.remove(b);
                break;
            }
        }
        BianLiDianBean bean = new BianLiDianBean();

        bean.setMerchantName(name_bianlidian);
        bean.setMerchantId(id_bianlidian);
        bean.setDistance(distance);
        bean.setContactTel(phone);

        if (selectedList != null && selectedList.size() > 0) {
            bean.setGoodsList(selectedList);
            sparseArrayNew.add(0, bean);
        }
        MMKVUtils.encodeString("shopcarinfo", new Gson().toJson(sparseArrayNew));
    }

    private void showBottomSheet() {
        // The view is built even when the call only closes the sheet.
        bottomSheet = createBottomSheetView();
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            if (selectedList.size() == 0) {
                return;
            }
            bottomSheetLayout.showWithSheetView(bottomSheet);
        }

    }

    GoodsDetailProductAdapter productAdapter;

    /**
     * Inflates with the decor view as parent so the root gets its layout params, but does not
     * attach it. The clear button asks for confirmation before clearCart. The adapter is kept in
     * productAdapter so clearCart can notify it.
     */
    private View createBottomSheetView() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_bottom_sheet_goodsdetail,
                (ViewGroup) getWindow().getDecorView(), false);
        MyListView lv_product = (MyListView) view.findViewById(R.id.lv_product);
        LinearLayout ll_clear = (LinearLayout) view.findViewById(R.id.clear);
        ll_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showDialog(GoodsDetailActivity.this, "", "确定清空购物车?", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearCart();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

            }
        });
        productAdapter = new GoodsDetailProductAdapter(this, selectedList);
        lv_product.setAdapter(productAdapter);
        return view;
    }

    /**
     * Empties the selection and resets the badge, total, buttons and cart icon directly, without
     * updateNum; the count field and tv_acount are not changed. The empty state reaches storage at
     * the next onPause, which then drops this merchant's entry.
     */
    public void clearCart() {
        selectedList.clear();
        bv_unm.setText("0");
        tv_totle_money.setText("￥0.0");

        ll_number.setVisibility(View.GONE);
        tv_add_shopcar.setVisibility(View.VISIBLE);

        tv_submit.setBackgroundResource(R.drawable.shape_gray15);
        tv_submit.setEnabled(false);
        ll_shopcar.setEnabled(false);
        Glide.with(GoodsDetailActivity.this).load(R.mipmap.sc_gouwuche_dis).into(tv_car);
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }

        if (bottomSheetLayout.isSheetShowing() && selectedList.size() < 1)
            bottomSheetLayout.dismissSheet();
    }

    /**
     * Full-window overlay that holds the flying image; a new one is added to the decor view for
     * each animation.
     */
    private ViewGroup anim_mask_layout;//动画层

    /**
     * 设置动画
     *
     * @param view
     * @param startLocation
     */
    public void setAnim(final View view, int[] startLocation) {
        // Adds a transparent overlay to the decor view, places the image at the button's window
        // position using margins, and moves it in 800 ms. The X move is linear and the Y move
        // accelerates, so the path curves downward. The overlay is removed after the animation
        // ends.
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(view);//把动画小球添加到动画层
        final ViewGroup animLayout = anim_mask_layout;
        final View buy_img = addViewToAnimLayout(anim_mask_layout, view, startLocation);
        int[] endLocation = new int[2];// 存储动画结束位置的X、Y坐标
        tv_car.getLocationInWindow(endLocation);// 购物车图标的位置

        // 计算位移
        int endX = 0 - startLocation[0] + 40;// 动画位移的X坐标
        int endY = endLocation[1] - startLocation[1];// 动画位移的y坐标

        TranslateAnimation translateAnimationX = new TranslateAnimation(0,endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0,0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);//动画重复执行的次数
        translateAnimationY.setFillAfter(true);

        AnimationSet set = new AnimationSet(false);
        // The set does not keep its final state, although each child does.
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);

        set.setDuration(800);// 动画的执行时间
        buy_img.startAnimation(set);
        // 动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            // 动画的开始
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // 动画的结束
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                // Removal is posted, so the decor view is not changed while the animation callback
                // is still running.
                animLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) getWindow().getDecorView()).removeView(animLayout);
                    }
                });
            }
        });
    }


    /**
     * @Description: 创建动画层
     */
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE - 1);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * @Description: 将View添加到动画层
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }


    /**
     * Runs toDataCount, which posts this runnable again one second later until the time has run
     * out, parsing fails, or onDestroy removes it.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            toDataCount();
        }
    };

    /**
     * 获取秒杀剩余的天，时，分，秒
     */
    private void toDataCount() {
        // The current time is formatted and parsed again with the end time's pattern, so both are
        // cut to whole seconds. With a "yy" pattern, a year of more than two digits is read
        // literally. A null or unparseable end time is caught silently, the runnable is not posted
        // again, and the countdown stops.
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            Date now = dateFormat.parse(seckillEndTime);//结束时间
            Date nowCalendar = dateFormat.parse(dateFormat.format(new Date()));//当前时间
            long diff = now.getTime() - nowCalendar.getTime();
            // A diff of 90,061,000 ms splits into 1 day, 1 hour, 1 minute and 1 second.
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = diff % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
            long minutes = diff % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) / (1000 * 60);
            long second = diff % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) % (1000 * 60) / 1000;
            // Reached when the end time is now or past, since a negative diff makes every part
            // zero or negative. The fields then show dashes and the timer is stopped.
            if (days <= 0 && hours <= 0 && minutes <= 0 & second <= 0) {
                tv_day.setText("-");
                tv_hour.setText("-");
                tv_minute.setText("-");
                tv_second.setText("-");
                timeHandler.removeCallbacks(timeRunnable);
            } else {
                // Values below 10 are padded to two digits; 100 days or more shows three.
                if (days < 10) {
                    tv_day.setText("0" + days);
                } else {
                    tv_day.setText(days + "");
                }

                if (hours < 10) {
                    tv_hour.setText("0" + hours);
                } else {
                    tv_hour.setText(hours + "");
                }

                if (minutes < 10) {
                    tv_minute.setText("0" + minutes);
                } else {
                    tv_minute.setText(minutes + "");
                }

                if (second < 10) {
                    tv_second.setText("0" + second);
                } else {
                    tv_second.setText(second + "");
                }
                timeHandler.postDelayed(timeRunnable, 1000);
            }


        } catch (Exception e) {

        }
    }


    /**
     * Builds a new coupon popup on every call: full screen width, half screen height, focusable,
     * with a transparent background. It dims the window to 0.5 while shown. Dismissing restores
     * full opacity and calls getData, so the coupon row and count refresh.
     */
    public void popuWindow() {
        View popupWindow_view = View.inflate(this, R.layout.popuwindow_youhuiquan, null);

        ImageView iv_cancel = (ImageView) popupWindow_view.findViewById(R.id.iv_cancel);
        RecyclerView mRecyclerview = (RecyclerView) popupWindow_view.findViewById(R.id.recyclerView);
        popupWindow_view.findViewById(R.id.view_line);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerview.setLayoutManager(manager);
        GoodsYouHuiQuanAdapter mAdapter = new GoodsYouHuiQuanAdapter(youhuiquanList, this);
        mRecyclerview.setAdapter(mAdapter);


        // 窗口宽度为屏幕宽度, 高度为屏幕高度的一半
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int popWidth = dm.widthPixels;
        int popHeight = dm.heightPixels / 2;
        popWindow = new PopupWindow(popWidth, popHeight);
        // 设置窗口的布局文件
        popWindow.setContentView(popupWindow_view);

        // 设置软键盘跟进popupwindow变化而变化
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 设置背景
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 获取焦点
        popWindow.setFocusable(true);

        // 背景变暗，并添加弹出、弹入的动画
        backgroundAlpha(0.5f);
        popWindow.setAnimationStyle(R.style.AnimationPop);

        popWindow.setClippingEnabled(false);

        popWindow.setClippingEnabled(false);

        // 添加pop窗口关闭事件
        popWindow.setOnDismissListener(new PoponDismissListener());

        // A newly inflated copy of the screen layout is passed as the view argument for bottom
        // placement.
        View parent = getLayoutInflater().inflate(R.layout.activity_detail_goods, null);
        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);


        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
            }
        });


    }


    private class PoponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
            getData();
        }

    }


    /**
     * Sends couponId, userId, the fixed "0" and sign, toasts the server's result text, and reports
     * "true" or "false" to the callback. The callback is not called on a null reply, after
     * onDestroy, or on a network error.
     */
    public void getCoupon(final String couponId, String sign, final CouponCallBack callBack) {

        showProgressDialog();
        retrofit.getCoupon(couponId, MMKVUtils.decodeString("userId"), "0"
                , sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ZongHeBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ZongHeBean listHumanBeans) {
                        dismissProgressDialog();
                        if (listHumanBeans == null) {
                            Toast.makeText(GoodsDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (isDestory) {
                            return;
                        }
                        Toast.makeText(GoodsDetailActivity.this, listHumanBeans.getResult(), Toast.LENGTH_SHORT).show();
                        if (TextUtils.equals(listHumanBeans.getSuccess(), "true")) {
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
                            Toast.makeText(GoodsDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(GoodsDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Changes the alpha of the whole activity window, from 0 (invisible) to 1 (opaque).
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Stops the countdown so no more posts reach views. instance is cleared only if it still
     * points here, so a newer screen that replaced it keeps its reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        timeHandler.removeCallbacks(timeRunnable);
        if (instance == this) {
            instance = null;
        }
    }
}
