/*
 * Shows the detail page for one room goods item: it loads the item, its picture list, the
 * recommended goods and the coupons from one detail request, and the newest review and review
 * count from a second request. Both requests run in onResume, and closing the coupon popup runs
 * the detail request again, so the page refreshes after returning from another screen or after
 * claiming a coupon. The detail response is kept in goodsBean and zongHeBean, which initInfo, the
 * order button and the coupon popup all read. A seckill countdown re-posts itself every second
 * through timeHandler until the end time passes, and onDestroy stops it. The isDestory flag keeps
 * late network callbacks from touching views after the activity is gone.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.Intent;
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.GoodsDetailPicAdapter;
import com.elvevex.fuwuquapp.adapter.RoomDetailTuiJianAdapter;
import com.elvevex.fuwuquapp.adapter.RoomDetailYouHuiQuanAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.BianLiDianBean;
import com.elvevex.fuwuquapp.bean.CouponBean;
import com.elvevex.fuwuquapp.bean.ImgBean;
import com.elvevex.fuwuquapp.bean.PingJiaBean;
import com.elvevex.fuwuquapp.bean.RestaurantBean;
import com.elvevex.fuwuquapp.bean.ZongHeBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.interfaces.CouponCallBack;
import com.elvevex.fuwuquapp.shopcar.adapter.GoodsDetailProductAdapter;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
import com.elvevex.fuwuquapp.utils.DoubleUtils;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;
import com.elvevex.fuwuquapp.views.RatingBar;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 包房商品详情
 */
public class RoomGoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    private Api retrofit;
    /**
     * Recommended goods shown in the three-column grid; this same list instance is given to
     * mAdapter and refilled by initInfo.
     */
    private List<GoodsBean> datas = new ArrayList<>();
    /**
     * Detail pictures for the vertical picture list; this same list instance is given to
     * mAdapterPic.
     */
    private List<ImgBean> datasPic = new ArrayList<>();
    private RoomDetailTuiJianAdapter mAdapter;
    private GoodsDetailPicAdapter mAdapterPic;
    GoodsDetailProductAdapter productAdapter;
    private int count = 0;
    private int totalCount = 0;
    /**
     * Price used for the order; initInfo sets it from the goods' new price, or to 0.0 when that
     * price is empty.
     */
    private Double totalMoney = 0.0;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerview;
    @ViewInject(R.id.recyclerView_pic)
    private RecyclerView recyclerView_pic;
    /**
     * Goods from the latest successful detail response; it stays null until then, and the order
     * button does nothing while it is null.
     */
    private GoodsBean goodsBean = null;

    @ViewInject(R.id.tv_name_bianlidian)
    private TextView tv_name_bianlidian;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.tv_price_yuan)
    private TextView tv_price_yuan;
    @ViewInject(R.id.tv_youhuiquan)
    private TextView tv_youhuiquan;
    @ViewInject(R.id.tv_des)
    private TextView tv_des;
    @ViewInject(R.id.tv_desc)
    private TextView tv_desc;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_pingjia)
    private TextView tv_pingjia;

    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.rl_title_go)
    private RelativeLayout rl_title_go;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    @ViewInject(R.id.ll_title_detail)
    private LinearLayout ll_title_detail;
    @ViewInject(R.id.ll_title_goods)
    private LinearLayout ll_title_goods;
    @ViewInject(R.id.ll_title_pingjia)
    private LinearLayout ll_title_pingjia;
    @ViewInject(R.id.ll_title_tuijian)
    private LinearLayout ll_title_tuijian;
    @ViewInject(R.id.ll_bianlidian)
    private LinearLayout ll_bianlidian;
    @ViewInject(R.id.ll_youhuiquan)
    private LinearLayout ll_youhuiquan;

    @ViewInject(R.id.bottomSheetLayout)
    private BottomSheetLayout bottomSheetLayout;
    private View bottomSheet;

    private ViewGroup anim_mask_layout;//动画层

    @ViewInject(R.id.iv_remove)
    private ImageView iv_remove;
    @ViewInject(R.id.iv_add)
    private ImageView iv_add;
    @ViewInject(R.id.tv_totle_money)
    private TextView tv_totle_money;
    @ViewInject(R.id.tv_car)
    private ImageView tv_car;
    @ViewInject(R.id.tv_add_shopcar)
    private TextView tv_add_shopcar;

    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.star)
    private RatingBar star;

    /**
     * Coupons from the detail response; the popup adapter receives this same list, so it shows
     * what initInfo last loaded.
     */
    private List<CouponBean> youhuiquanList = new ArrayList<>();

    /**
     * Whole detail response, kept so initInfo can read the recommended list and the coupon list
     * that sit beside the goods.
     */
    private ZongHeBean zongHeBean = null;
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

    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * it uses that thread's looper and the countdown runs there. It is only used for postDelayed
     * and removeCallbacks.
     */
    private Handler timeHandler = new Handler(){
               @Override
               public void handleMessage(Message msg) {
                    super.handleMessage(msg);
               }
           };
    /**
     * Of these, only seckillEndTime is read, by toDataCount.
     */
    private String seckillBeginTime,seckillEndTime,seckillState;

    private String name_bianlidian,id_bianlidian;
    @ViewInject(R.id.iv_line1)
    private ImageView iv_line1;
    @ViewInject(R.id.iv_line2)
    private ImageView iv_line2;
    @ViewInject(R.id.iv_line3)
    private ImageView iv_line3;
    @ViewInject(R.id.iv_line4)
    private ImageView iv_line4;
    @ViewInject(R.id.ll_detail_pingjia)
    private LinearLayout ll_detail_pingjia;
    @ViewInject(R.id.bv_unm)
    private TextView bv_unm;
    @ViewInject(R.id.img_goods)
    private ImageView img_goods;
    @ViewInject(R.id.img_icon)
    private ImageView img_icon;
    @ViewInject(R.id.ll_shopcar)
    private LinearLayout ll_shopcar;
    @ViewInject(R.id.ll_top)
    private LinearLayout ll_top;
    /**
     * Scroll offset in pixels at which the title bar switches to its scrolled form; init sets it
     * from the measured picture height.
     */
    private int topHeight;
    /**
     * Goods id from the launching intent; both requests and the review-list screen use it.
     */
    private String id;
    @ViewInject(R.id.tv_tuijian)
    private TextView tv_tuijian;
    @ViewInject(R.id.ll_phone)
    private LinearLayout ll_phone;
    @ViewInject(R.id.ll_bld)
    private LinearLayout ll_bld;
    @ViewInject(R.id.ll_des)
    private LinearLayout ll_des;
    @ViewInject(R.id.ll_more_pingjia)
    private LinearLayout ll_more_pingjia;

    private String distance;
    /**
     * Merchant phone from the detail response; the phone row dials it only when it is not empty.
     */
    private String phone;
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.ll_number)
    private LinearLayout ll_number;
    @ViewInject(R.id.tv_acount)
    private TextView tv_acount;


    @Override
    public void init() {
        // Transparent status bar with dark icons, and content allowed under it, so the header
        // picture reaches the top of the screen.
        ImmersionBar.with(this).statusBarDarkFont(true).fitsSystemWindows(false).statusBarColor(R.color.tran).init();
        retrofit = new RetrofitManager().createReq(Api.class);
        id = getIntent().getStringExtra("id");
        // The cart row starts disabled and nothing in this class enables it again.
        ll_shopcar.setEnabled(false);

        // Recommended goods are laid out three per row.
        GridLayoutManager manager = new GridLayoutManager(this,3);
        mRecyclerview.setLayoutManager(manager);
        mAdapter = new RoomDetailTuiJianAdapter(this,datas);
        mRecyclerview.setAdapter(mAdapter);

        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        recyclerView_pic.setLayoutManager(manager1);
        mAdapterPic = new GoodsDetailPicAdapter(this,datasPic);
        recyclerView_pic.setAdapter(mAdapterPic);

        // Nested scrolling is off on both lists so they scroll with the outer ScrollView instead
        // of on their own.
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.setNestedScrollingEnabled(false);
        recyclerView_pic.setHasFixedSize(true);
        recyclerView_pic.setNestedScrollingEnabled(false);

        // measure(0, 0) measures with unspecified size specs, which gives measured sizes before
        // the first layout pass, so topHeight can be read here.
        ll_top.measure(0,0);
        topHeight = img_goods.getMeasuredHeight();
    }

    @Override
    public int initLayout() {
        return  R.layout.activity_detail_goods_room;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // Taps on tv_submit, iv_add, iv_remove and ll_shopcar reach onClick, but the switch has no
        // case for them, so they do nothing.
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

        // Swaps the two title bars at topHeight. For example, with topHeight 600, a scrollY of 599
        // keeps rl_title and a scrollY of 600 shows rl_title_go. The check runs on every scroll
        // event, so scrolling back up restores rl_title.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY >= topHeight){
                    rl_title_go.setVisibility(View.VISIBLE);
                    rl_title.setVisibility(View.GONE);
                }else{
                    rl_title_go.setVisibility(View.GONE);
                    rl_title.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run again on each resume, not only on the first start.
        getData();
        getPingJiaData();
    }

    /**
     * Loads the goods detail for the current user, the goods id and the stored longitude and
     * latitude. Without a network it returns quietly with no dialog and no message.
     */
    public void getData(){
        if (!NetworkUtils.isNetWorkAvailable(this)){
            return;
        }
        showProgressDialog();
        retrofit.getGoodsDetail(MMKVUtils.decodeString("userId"),id,MMKVUtils.decodeString("lng"),MMKVUtils.decodeString("lat")).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ZongHeBean>() {

            @Override
            public void onSubscribe(Disposable d) { }

            @Override
            public void onNext(ZongHeBean bean) {//成功
                // The dialog is dismissed before the null check, so it closes on every response,
                // empty ones included.
                dismissProgressDialog();
                if (bean == null){
                    Toast.makeText(RoomGoodsDetailActivity.this,"获取数据失败",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isDestory){
                    return;
                }
                // Only a response whose success field is "true" and that includes goods details
                // changes the page; otherwise the earlier data stays.
                if (TextUtils.equals(bean.getSuccess(),"true")){//成功
                    if (bean.getGoodsDetails() != null){
                        goodsBean = bean.getGoodsDetails();
                        // zongHeBean has to be set before initInfo, because initInfo reads the
                        // recommended list and the coupon list from it.
                        zongHeBean =bean;
                        initInfo();
                    }
                }

            }

            @Override
            public void onError(Throwable e) {//失败
                // After destroy this returns before dismissing the dialog, so nothing touches the
                // finished activity.
                if (isDestory){
                    return;
                }
                dismissProgressDialog();
                // A timeout is recognised by the exception text, and any other failure gets the
                // general error message.
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(RoomGoodsDetailActivity.this,R.string.timeout,Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RoomGoodsDetailActivity.this,R.string.errormsg,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() { }
        });
    }

    /**
     * Loads the review count and the newest review for this goods. The "1", "1" arguments are
     * passed as they stand. Unlike getData, it shows no progress dialog.
     */
    public void getPingJiaData(){
        if (!NetworkUtils.isNetWorkAvailable(this)){
            return;
        }
        retrofit.getGoodsPingJiaList(id,"1","1").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PingJiaBean>() {

            @Override
            public void onSubscribe(Disposable d) { }

            @Override
            public void onNext(PingJiaBean bean) {//成功
                if (bean == null){
                    Toast.makeText(RoomGoodsDetailActivity.this,"获取数据失败",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isDestory){
                    return;
                }
                if (TextUtils.equals(bean.getSuccess(),"true")){//成功
                    tv_pingjia.setText("商品评价（" + bean.count + "）");
                    // A count of exactly "0" hides the review block and makes the "more" link
                    // invisible while keeping its space. Any other text, such as "12", shows both.
                    if (TextUtils.equals(bean.count,"0")){
                        ll_des.setVisibility(View.GONE);
                        ll_more_pingjia.setVisibility(View.INVISIBLE);
                    }else{
                        ll_des.setVisibility(View.VISIBLE);
                        ll_more_pingjia.setVisibility(View.VISIBLE);
                    }
                    if (bean.getList() != null && bean.getList().size() > 0){
                        // Only the first review in the list is shown.
                        PingJiaBean.PJBean pjBean = bean.getList().get(0);
                        Glide.with(RoomGoodsDetailActivity.this).load(pjBean.userShortImg).placeholder(R.mipmap.tu).into(img_icon);
                        if (!TextUtils.isEmpty(pjBean.userName)){
                            String name = pjBean.userName;
                            String name2;
                            // 用户名中间部分打码
                            if (name.length() > 2){
                                name2 = name.charAt(0) + "***" + name.charAt(name.length() - 1);
                            }else{
                                name2 = name.charAt(0) + "***";
                            }
                            tv_name.setText(name2);
                        }
                        if (!TextUtils.isEmpty(pjBean.evaluateTime)){
                            SimpleDateFormat simpleDateFormat= new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                // parse(String) stops once the pattern is matched and ignores
                                // trailing text, so a timestamp with a time part is shown as its
                                // year-month-day part only. If parsing fails, tv_date keeps its
                                // old text.
                                String ymd=simpleDateFormat.format(simpleDateFormat.parse(pjBean.evaluateTime));
                                tv_date.setText(ymd);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!TextUtils.isEmpty(pjBean.evaluateScore)){
                            // The score text is read as a float, so "4.5" sets four and a half
                            // stars.
                            star.setStar(Float.parseFloat(pjBean.evaluateScore));
                        }
                        tv_des.setText(pjBean.evaluateDescribe);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {//失败
                if (isDestory){
                    return;
                }
                dismissProgressDialog();
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(RoomGoodsDetailActivity.this,R.string.timeout,Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RoomGoodsDetailActivity.this,R.string.errormsg,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() { }
        });
    }

    /**
     * Copies the detail response into the views and lists. It is called only from getData after
     * goodsBean and zongHeBean are set.
     */
    private void initInfo(){
        if (goodsBean != null){
            name_bianlidian = goodsBean.getMerchantName();
            id_bianlidian = goodsBean.getMerchantId();
            distance = goodsBean.getDistance();
            phone = goodsBean.getContactTel();
            tv_name_bianlidian.setText(name_bianlidian);
            tv_desc.setText(goodsBean.getShortDes());
            tv_title.setText(TextUtils.isEmpty(goodsBean.getGoodsShortName())?"":goodsBean.getGoodsShortName());
            tv_price.setText(TextUtils.isEmpty(goodsBean.getGoodsNewPrice())?"￥":"￥" + goodsBean.getGoodsNewPrice());
            // totalMoney follows the same empty check as the price label. An empty price shows a
            // bare "￥" and sets the amount to 0.0.
            totalMoney = TextUtils.isEmpty(goodsBean.getGoodsNewPrice()) ? 0.0 : Double.parseDouble(goodsBean.getGoodsNewPrice());
            tv_price_yuan.setText("￥" + goodsBean.getGoodsOldPrice());
            // OR-ing in the strike-through flag keeps the paint's other flags, so the old price is
            // crossed out without losing anti-aliasing or other settings.
            tv_price_yuan.getPaint().setFlags(tv_price_yuan.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            Glide.with(this).load(goodsBean.getGoodsShortImg()).placeholder(R.mipmap.tu).into(img_goods);

            // Each list is cleared before it is refilled, so a refresh replaces the entries
            // instead of appending to them. The adapter is told only when new entries arrived.
            datasPic.clear();
            if (goodsBean.getImgList() != null && goodsBean.getImgList().size() > 0){
                datasPic.addAll(goodsBean.getImgList());
                mAdapterPic.setDatas(datasPic);
            }

            datas.clear();
            if (zongHeBean.getDapei_goodsDetailsList() != null && zongHeBean.getDapei_goodsDetailsList().size() > 0){
                datas.addAll(zongHeBean.getDapei_goodsDetailsList());
                mAdapter.setDatas(datas);
            }

            youhuiquanList.clear();
            if (zongHeBean.getCouponList() != null && zongHeBean.getCouponList().size() > 0){
                youhuiquanList.addAll(zongHeBean.getCouponList());
            }
            // With no coupons the row is disabled, so the popup cannot open.
            if (youhuiquanList.size() == 0){
                tv_youhuiquan.setText("暂无优惠券可领取");
                ll_youhuiquan.setEnabled(false);
            }else{
                // Only coupons with an empty status count as claimable. For example, three coupons
                // where one has a status give "2张可领取". The row stays enabled while the list is
                // non-empty, even when the count is 0.
                int noReceive = 0;
                for (CouponBean bean : youhuiquanList){
                    if (TextUtils.isEmpty(bean.getCouponStatus())){
                        noReceive++;
                    }
                }
                tv_youhuiquan.setText(noReceive + "张可领取");
                ll_youhuiquan.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Places an order for exactly one unit of this goods, going straight to order
            // submission and not through a cart.
            case R.id.tv_add_shopcar:
                if (goodsBean == null){
                    return;
                }
                // The selection always holds just this goods with a quantity of 1, so totalMoney
                // is the unit price.
                selectedList.clear();
                goodsBean.setNum(1);
                selectedList.add(goodsBean);
                // Carries the merchant details and the total to the submit screen, alongside the
                // selected goods under "sparse" and the formatted total under "totalmoney".
                RestaurantBean bean = new RestaurantBean();
                bean.setMerchantName(goodsBean.getMerchantName());
                bean.setMerchantId(goodsBean.getMerchantId());
                bean.setContactTel(goodsBean.getContactTel());
                bean.setTotalMoney(totalMoney);
                bean.setDistance(goodsBean.getDistance());
                bean.setMerchantAddress(goodsBean.getMerchantAddress());
                Intent intent = new Intent(this,RoomOrderSubmitActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("totalmoney", DoubleUtils.format(totalMoney));
                bundle.putParcelableArrayList("sparse",selectedList);
                bundle.putParcelable("info",bean);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ll_bianlidian:
                intent = new Intent(this,RoomDetailActivity.class);
                intent.putExtra("id",id_bianlidian);
                startActivity(intent);
                break;
            case R.id.ll_more_pingjia:
                intent = new Intent(this,GoodsPingJiaListActivity.class);
                intent.putExtra("id",id);
                startActivity(intent);
                break;
            case R.id.ll_phone:
                // Without a phone number the tap is ignored. ACTION_DIAL opens the dialer with the
                // number filled in and does not start the call.
                if (TextUtils.isEmpty(phone)){
                    return;
                }
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(intent);
                break;
            case R.id.ll_youhuiquan:
                popuWindow();
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_back:
                finish();
                break;
            // Each of the four tabs shows its own underline, hides the other three and scrolls to
            // its section. The scroll is posted so it runs after any pending layout, when getTop
            // holds the section's current position.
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
        }
    }

    /**
     * Updates the seckill countdown once and schedules the next update. The current time is
     * formatted and parsed back through the same pattern so it has the same whole-second precision
     * as the end time. Each unit is what is left after the larger units are taken away. For
     * example, l = 90,061,000 ms gives day 1, hour 25 − 24 = 1, minute 1501 − 1440 − 60 = 1 and
     * second 90061 − 86400 − 3600 − 60 = 1, shown as 01 01 01 01.
     */
    private void toDataCount(){
        try {
            SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm:ss");//设置日期格式
            java.util.Date end = df.parse(seckillEndTime);
            java.util.Date now = df.parse(df.format(new java.util.Date()));
            long l=end.getTime()-now.getTime();
            long day=l/(24*60*60*1000);
            long hour=(l/(60*60*1000)-day*24);
            long min=((l/(60*1000))-day*24*60-hour*60);
            long s=(l/1000-day*24*60*60-hour*60*60-min*60);

            // Once the end time is reached or passed, every unit shows "-" and no further tick is
            // scheduled.
            if (day <= 0 && hour <= 0 && min <= 0 && s <= 0){
                tv_day.setText("-");
                tv_hour.setText("-");
                tv_minute.setText("-");
                tv_second.setText("-");
                timeHandler.removeCallbacks(timeRunnable);
                return;
            }

            // Values below 10 are padded with a leading zero, so 5 seconds shows as "05".
            if (day < 10){
                tv_day.setText("0" + day);
            }else{
                tv_day.setText(day + "");
            }
            if (hour < 10) {
                tv_hour.setText("0" + hour);
            }else {
                tv_hour.setText(hour + "");
            }
            if (min < 10) {
                tv_minute.setText("0" + min);
            }else {
                tv_minute.setText(min + "");
            }
            if (s < 10) {
                tv_second.setText("0" + s);
            }else {
                tv_second.setText(s + "");
            }
            // Each call posts the next one a second later through timeHandler, so the countdown
            // keeps running until the end is reached, parsing fails or onDestroy removes it.
            timeHandler.postDelayed(timeRunnable, 1000);
        } catch (Exception e) {
            // 结束时间无法解析时不再计时
        }
    }

    /**
     * Set in onDestroy; the network callbacks check it and skip work on the views once it is set.
     */
    private boolean isDestory = false;

    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            toDataCount();
        }
    };

    /**
     * 选中的商品
     */
    private ArrayList<GoodsBean> selectedList = new ArrayList<>();
    /**
     * Holds only the one goods placed by the order button. It is an ArrayList because
     * Bundle.putParcelableArrayList requires one.
     */
    private ArrayList<BianLiDianBean> submitDatas = new ArrayList<>();
    public void popuWindow(){

        // A new popup view and adapter are built on each open, reading the current youhuiquanList.
        View popuwindow = View.inflate(this, R.layout.popuwindow_youhuiquan, null);

        RecyclerView mRecyclerview = popuwindow.findViewById(R.id.recyclerView);
        ImageView iv_cancel = popuwindow.findViewById(R.id.iv_cancel);

        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        RoomDetailYouHuiQuanAdapter adapter = new RoomDetailYouHuiQuanAdapter(youhuiquanList,this);
        mRecyclerview.setAdapter(adapter);

        //管理器
        WindowManager wm = this.getWindowManager();
        //获取屏幕宽度
        int width = wm.getDefaultDisplay().getWidth();
        //获取屏幕的高度
        int height = wm.getDefaultDisplay().getHeight();
        // Full screen width and half the screen height. For example, a 1920-pixel-high screen
        // gives a 960-pixel popup, shown at the bottom of the window.
        PopupWindow popWindow = new PopupWindow(popuwindow, ViewGroup.LayoutParams.MATCH_PARENT, height/2);
        //点击外部消失
        popWindow.setBackgroundDrawable(new ColorDrawable(0));
        popWindow.setFocusable(true);
        //设置屏幕透明度
        backgroundAlpha(0.5f);
        //设置动画
        popWindow.setAnimationStyle(R.style.AnimationPop);
        // Clipping is turned off so the popup may be drawn outside the screen bounds.
        popWindow.setClippingEnabled(false);
        //消失时恢复透明度并刷新数据
        popWindow.setOnDismissListener(new PoponDismissListener());
        View rootview = getWindow().getDecorView();
        popWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with the cancel icon goes through the same dismiss listener, so the dim
                // is removed and the data reloads.
                popWindow.dismiss();
            }
        });

    }

    /**
     * 获取优惠券
     * @param merchantId
     */
    public void getCoupon(String merchantId,String couponId,CouponCallBack callBack){
        showProgressDialog();
        retrofit.getCoupon(merchantId,MMKVUtils.decodeString("userId"),"0",couponId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ZongHeBean>() {

            @Override
            public void onSubscribe(Disposable d) { }

            @Override
            public void onNext(ZongHeBean bean) {//成功
                dismissProgressDialog();
                if (bean == null){
                    Toast.makeText(RoomGoodsDetailActivity.this,"获取数据失败",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isDestory){
                    return;
                }
                Toast.makeText(RoomGoodsDetailActivity.this,bean.getResult(),Toast.LENGTH_SHORT).show();
                if (TextUtils.equals(bean.getSuccess(),"true")){//成功
                    callBack.callBack("true");
                }else{
                    callBack.callBack("false");
                }
            }

            @Override
            public void onError(Throwable e) {//失败
                if (isDestory){
                    return;
                }
                dismissProgressDialog();
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(RoomGoodsDetailActivity.this,R.string.timeout,Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RoomGoodsDetailActivity.this,R.string.errormsg,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() { }
        });
    }
    /**
     * Removes the dim when the coupon popup closes and reloads the detail, so coupon statuses and
     * the claimable count reflect claims made in the popup.
     */
    private class PoponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
            getData();
        }
    }
    /**
     * Sets the alpha of this activity's whole window, from 0.0 (transparent) to 1.0 (opaque). The
     * popup uses 0.5 to dim the page behind it and 1 to restore it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the flag lets requests still in flight return without updating views. Removing
        // the runnable stops the countdown from posting further ticks.
        isDestory = true;
        timeHandler.removeCallbacks(timeRunnable);
    }
}
