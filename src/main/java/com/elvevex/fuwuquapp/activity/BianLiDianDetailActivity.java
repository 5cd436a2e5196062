/*
 * Shows one convenience store's detail screen and keeps a shopping cart for it. Each onResume
 * refetches the store; a successful reply fills the header, the picture grid and the coupon strip,
 * and hands the goods categories to a fragment. The fragment and the cart-sheet adapter call back
 * into handlerCarNum and getSelectedItemCountById, and every change goes through update to redraw
 * totals. The selection is written to MMKV under "shopcarinfo" in onPause and read back after the
 * next successful fetch. Submitting packs the store bean and selection into an intent for the
 * order screen.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.BianLiDianYouHuiQuanAdapter;
import com.elvevex.fuwuquapp.adapter.RestaurantDetailYHQAdapter;
import com.elvevex.fuwuquapp.adapter.RestaurantPictureAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.BianLiDianBean;
import com.elvevex.fuwuquapp.bean.CouponBean;
import com.elvevex.fuwuquapp.bean.MerchantDetailBean;
import com.elvevex.fuwuquapp.bean.PicBean;
import com.elvevex.fuwuquapp.bean.ZongHeBean;
import com.elvevex.fuwuquapp.fragment.BianLiDianDetailFragment;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.interfaces.CouponCallBack;
import com.elvevex.fuwuquapp.shopcar.adapter.BianLiDianGoodsAdapter;
import com.elvevex.fuwuquapp.shopcar.adapter.BianLiDianProductAdapter;
import com.elvevex.fuwuquapp.shopcar.bean.CatograyBean;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
import com.elvevex.fuwuquapp.shopcar.view.MyListView;
import com.elvevex.fuwuquapp.utils.DialogUtils;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 便利店 详情
 */

public class BianLiDianDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.tv_distance)
    private TextView tv_distance;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.ll_phone)
    private LinearLayout ll_phone;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_notice)
    private TextView tv_notice;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_car)
    private ImageView tv_car;
    @ViewInject(R.id.bv_unm)
    private TextView bv_unm;
    @ViewInject(R.id.tv_totle_money)
    private TextView tv_totle_money;
    @ViewInject(R.id.ll_shopcar)
    private LinearLayout ll_shopcar;
    @ViewInject(R.id.bottomSheetLayout)
    private BottomSheetLayout bottomSheetLayout;
    /**
     * Rebuilt by createBottomSheetView on every call to showBottomSheet, so it never keeps state
     * between openings.
     */
    private View bottomSheet;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(R.id.rl_search)
    private RelativeLayout rl_search;


    /**
     * Static formatter that always renders two decimals, for example 7.5 becomes "7.50".
     */
    private static DecimalFormat df = new DecimalFormat("0.00");
    private ViewGroup anim_mask_layout;//动画层

    /**
     * Adapter for the list in the cart sheet. It is replaced only when a new sheet is built and
     * the fragment's goods adapter exists.
     */
    BianLiDianProductAdapter productAdapter;

    /**
     * Scratch total for update. It is expected to be zero on entry because update resets it after
     * drawing.
     */
    Double totleMoney = 0d;
    /**
     * Separate running total for the submit click. It starts at zero and is reset after each
     * submit.
     */
    Double totleM = totleMoney;
    int totleCount = 0;

    /**
     * Selected goods, newest first. The same list object is shared with the sheet adapter and set
     * as the store bean's goods list, so changes show in both.
     */
    private ArrayList<GoodsBean> selectedList = new ArrayList<>();//已选商品列表
    /**
     * Always holds one entry, the store bean, when passed to the order screen.
     */
    private ArrayList<BianLiDianBean> submitDatas = new ArrayList<>();//传输布局测区数据

    /**
     * Set only by a successful fetch. The submit click and onPause dereference it whenever the
     * cart is non-empty.
     */
    private BianLiDianBean bianLiDianBean = null;
    private String id_bianlidian;
    /**
     * Set in onDestroy so that network callbacks arriving later do not touch a dead screen.
     */
    private boolean isDestory = false;
    /**
     * Merchant id from the launching intent. It is used for the request, the search screen and
     * matching stored carts.
     */
    private String id;
    private Api retrofit;
    private List<PicBean> datasPics = new ArrayList<>();
    private List<CouponBean> youhuiquanList = new ArrayList<>();
    @ViewInject(R.id.ll_youhuiquan)
    private LinearLayout ll_youhuiquan;
    @ViewInject(R.id.recyclerView_yhq)
    private RecyclerView recyclerView_yhq;
    @ViewInject(R.id.recyclerView_pic)
    private RecyclerView recyclerView_pic;
    private RestaurantDetailYHQAdapter mAdapter = null;
    private RestaurantPictureAdapter mAdapter_pic = null;
    private String phone = "";
    private BianLiDianDetailFragment bianLiDianDetailFragment = null;
    private BianLiDianGoodsAdapter goodsAdapter = null;
    /**
     * When true, the next initList keeps the in-memory cart instead of reloading it from storage.
     * initList clears it again, and so does onResume.
     */
    private boolean skipRestoreGoods = false;

    @Override
    public int initLayout() {
        return R.layout.activity_detail_bianlidian;
    }

    @Override
    public void init() {
        // The id is read once here. All later requests and cart lookups use this value.
        id = getIntent().getStringExtra("id");
        retrofit = new RetrofitManager().createReq(Api.class);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Coupons scroll sideways in one row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_yhq.setLayoutManager(linearLayoutManager);
        mAdapter = new RestaurantDetailYHQAdapter(this, youhuiquanList);
        recyclerView_yhq.setAdapter(mAdapter);

        // Store pictures sit in three columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView_pic.setLayoutManager(gridLayoutManager);
        mAdapter_pic = new RestaurantPictureAdapter(this, datasPics);
        recyclerView_pic.setAdapter(mAdapter_pic);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any earlier skip request is dropped, so returning to the screen restores the stored cart
        // after the fetch.
        skipRestoreGoods = false;
        getData();
    }

    public void getData() {
        // Without a network it returns silently, with no progress dialog and no message.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        // The user id and coordinates come from MMKV. The server presumably needs the coordinates
        // to compute the distance shown in initInfo.
        retrofit.getBianLiDianDetail(MMKVUtils.decodeString("userId"), id, MMKVUtils.decodeString("lng"), MMKVUtils.decodeString("lat"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MerchantDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(MerchantDetailBean data) {
                        dismissProgressDialog();
                        if (data == null) {
                            showToast("获取数据失败");
                            return;
                        }
                        // Checked after the dialog is dismissed, so a finished screen still closes
                        // its dialog but draws nothing.
                        if (isDestory) {
                            return;
                        }
                        // Success is the string "true". Any other value leaves the screen as it
                        // was, with no message.
                        if (TextUtils.equals(data.getSuccess(), "true")) {
                            if (data.getMerchan() != null) {
                                bianLiDianBean = data.getMerchan();
                                initInfo(data.getMerchan());
                            }
                            if (data.getGoodsDetailsList() != null) {
                                initList(data.getGoodsDetailsList());
                            }
                            // An empty or missing coupon list hides the whole coupon row. The old
                            // items stay in youhuiquanList.
                            if (data.getCouponList() != null && data.getCouponList().size() > 0) {
                                youhuiquanList.clear();
                                youhuiquanList.addAll(data.getCouponList());
                                mAdapter.setDatas(youhuiquanList);
                                ll_youhuiquan.setVisibility(View.VISIBLE);
                            } else {
                                ll_youhuiquan.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        // Timeouts are recognised by the exception's text, and every other failure
                        // gets the general error message.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(BianLiDianDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BianLiDianDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initList(List<CatograyBean> datas) {
        // The fragment is built once, from the first category list. Later fetches reuse it, so
        // those later lists are not passed in.
        if (bianLiDianDetailFragment == null) {
            bianLiDianDetailFragment = new BianLiDianDetailFragment(datas);
        }
        // commitAllowingStateLoss lets this run from a network callback even if the activity state
        // has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, bianLiDianDetailFragment).commitAllowingStateLoss();
        // After the coupon popup closes, the refetch must not overwrite the live cart with the
        // stored copy, which is only written in onPause.
        if (!skipRestoreGoods) {
            initGoods();
        }
        skipRestoreGoods = false;
    }

    //将以前进来选的商品传入界面
    private void initGoods() {
        // Gson yields null when nothing has been stored yet, and the cart is then left untouched.
        String localInfo = MMKVUtils.decodeString("shopcarinfo");
        List<BianLiDianBean> localInfoDatas = new Gson().fromJson(localInfo, new TypeToken<List<BianLiDianBean>>() {
        }.getType());
        if (localInfoDatas != null && localInfoDatas.size() > 0) {
            for (BianLiDianBean data : localInfoDatas) {
                // Only the stored entry whose merchant id equals the intent id is restored. If
                // several match, the last one wins.
                if (TextUtils.equals(data.getMerchantId(), id)) {
                    selectedList.clear();
                    selectedList.addAll(data.getGoodsList());
                    update();
                }
            }
        }
    }

    private void initInfo(BianLiDianBean data) {
        phone = data.getContactTel();
        id_bianlidian = data.getMerchantId();
        tv_title.setText(data.getMerchantName());
        tv_time.setText(data.getBusinessTime());
        tv_notice.setText(data.getMerchantNotice());
        tv_address.setText(data.getMerchantAddress());
        tv_distance.setText("距您" + data.getDistance() + "公里");
        // Pictures are replaced only when the reply has some, otherwise the previous ones stay.
        if (data.getImgList() != null && data.getImgList().size() > 0) {
            datasPics.clear();
            datasPics.addAll(data.getImgList());
            mAdapter_pic.setDatas(datasPics);
        }
    }

    @Override
    public void initView() {
    }

    @Override
    public void initEvent() {
        img_back.setOnClickListener(this);
        ll_shopcar.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_youhuiquan.setOnClickListener(this);
        rl_search.setOnClickListener(this);

        // A tap on the coupon strip opens the coupon popup, but only on finger-up while the list
        // is idle, so a horizontal scroll does not. Returning false lets the list still handle the
        // gesture.
        recyclerView_yhq.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && recyclerView_yhq.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    ll_youhuiquan.performClick();
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_phone:
                // No dial intent is sent until a fetch has supplied a phone number.
                if (TextUtils.isEmpty(phone)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(intent);
                break;
            case R.id.ll_youhuiquan:
                popuWindow();
                break;
            case R.id.rl_search:
                Intent intent1 = new Intent(this, SearchBianLiDianGoodsListActivity.class);
                intent1.putExtra("merchantId", id);
                startActivity(intent1);
                break;
            case R.id.ll_shopcar:
                showBottomSheet();
                break;
            case R.id.tv_submit:
                // Example: two items at "3.50" and one with an empty price add up to 7.0 and a
                // count of 3. An empty price counts as zero.
                if (selectedList != null && selectedList.size() > 0) {
                    for (int i = 0; i < selectedList.size(); i++) {
                        GoodsBean food = selectedList.get(i);
                        totleM += food.getNum() * (TextUtils.isEmpty(food.getGoodsNewPrice()) ? 0 : Double.parseDouble(food.getGoodsNewPrice()));
                        totleCount += food.getNum();
                    }
                    // This needs a successful fetch first, because bianLiDianBean is null until
                    // then.
                    bianLiDianBean.setTotalMoney(totleM);
                    bianLiDianBean.setTotalCount(totleCount);
                    bianLiDianBean.setGoodsList(selectedList);
                    submitDatas.clear();
                    submitDatas.add(bianLiDianBean);//布局测区数据单项传入submitDatas
                    Intent intent3 = new Intent(this, BianLiDianOrderSubmitActivity.class);
                    Bundle bundlede = new Bundle();
                    // The total goes as a two-decimal string, for example "7.00", and the bean
                    // list goes as parcelables.
                    bundlede.putString("totalmoney", df.format(totleM));
                    bundlede.putParcelableArrayList("sparse", submitDatas);//布局测区所有数据传入这里
                    intent3.putExtras(bundlede);
                    startActivity(intent3);
                    // The totals are reset after launching, so a second submit does not add onto
                    // the first.
                    totleM = 0d;
                    totleCount = 0;
                } else {
                    showToast("请选择商品！");
                }
                break;
        }
    }

    public void popuWindow() {
        View view = View.inflate(this, R.layout.popuwindow_youhuiquan, null);
        RecyclerView youhuiquan_recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        youhuiquan_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        youhuiquan_recyclerView.setAdapter(new BianLiDianYouHuiQuanAdapter(youhuiquanList, this));
        int mscreenWidth = getWindowManager().getDefaultDisplay().getWidth(); //手机宽度
        int mscreenHeigh = getWindowManager().getDefaultDisplay().getHeight(); //手机高度
        // Full width and half the screen height, anchored to the bottom.
        final PopupWindow popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, mscreenHeigh / 2);
        popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000)); //要为popWindow设置一个背景才有效
        popWindow.setFocusable(true);//设置popupwindow可点击
        // Dims the activity window while the popup is open, and PoponDismissListener undoes it.
        backgroundAlpha(0.5f);
        popWindow.setAnimationStyle(R.style.AnimationPop);
        popWindow.setClippingEnabled(false);//允许弹窗超出屏幕边界
        popWindow.setOnDismissListener(new PoponDismissListener());
        // The anchor is a freshly inflated copy of the activity layout, used only to place the
        // popup at the bottom.
        popWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_detail_bianlidian, null), Gravity.BOTTOM, 0, 0);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
            }
        });
    }

    /**
     * After the popup closes, it restores full brightness and refetches so coupon changes show.
     * The skip flag keeps the cart the user already built in memory.
     */
    private class PoponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
            skipRestoreGoods = true;
            getData();
        }
    }

    private void showBottomSheet() {
        // A new view is built even when the sheet is only being closed.
        bottomSheet = createBottomSheetView();
        // Toggles the sheet. It opens only when the cart has at least one item.
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else if (selectedList.size() != 0) {
            bottomSheetLayout.showWithSheetView(bottomSheet);
        }
    }

    /**
     * Claims a coupon for the user at the given store, passing a fixed "0" as the third argument.
     * The callback gets "true" or "false" from the success field, and it is not called on null
     * replies or errors.
     */
    public void getCoupon(String couponId, String storeId, CouponCallBack couponCallBack) {
        showProgressDialog();
        retrofit.getCoupon(couponId, MMKVUtils.decodeString("userId"), "0", storeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ZongHeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ZongHeBean data) {
                        dismissProgressDialog();
                        if (data == null) {
                            Toast.makeText(BianLiDianDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        // The server's result text is always shown, whether the claim succeeded or
                        // not.
                        Toast.makeText(BianLiDianDetailActivity.this, data.getResult(), Toast.LENGTH_SHORT).show();
                        if (TextUtils.equals(data.getSuccess(), "true")) {
                            couponCallBack.callBack("true");
                        } else {
                            couponCallBack.callBack("false");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(BianLiDianDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BianLiDianDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //BottomSheet视图
    private View createBottomSheetView() {
        // The decor view is given as parent only for layout parameters. The view is not attached
        // to it.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_bottom_sheet_bianlidian, (ViewGroup) getWindow().getDecorView(), false);
        MyListView lv_product = (MyListView) view.findViewById(R.id.lv_product);
        LinearLayout clear = (LinearLayout) view.findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing needs confirmation, and only the positive button empties the cart.
                DialogUtils.showDialog(BianLiDianDetailActivity.this, "", "确定清空购物车?", "确定", "取消", new DialogInterface.OnClickListener() {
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
        if (bianLiDianDetailFragment != null) {
            goodsAdapter = bianLiDianDetailFragment.getAdapter();
        }
        // Without the fragment's goods adapter, the sheet list has no adapter and productAdapter
        // keeps any older instance.
        if (goodsAdapter != null) {
            productAdapter = new BianLiDianProductAdapter(this, goodsAdapter, selectedList);
            lv_product.setAdapter(productAdapter);
        }
        return view;
    }

    //清空购物车
    public void clearCart() {
        // The selection and the fragment's own counts are both cleared, and then update redraws
        // everything and closes the sheet.
        selectedList.clear();
        if (bianLiDianDetailFragment != null) {
            bianLiDianDetailFragment.clearGoods();
        }
        update();
    }

    //根据id获得已添加这款商品数量
    public int getSelectedItemCountById(String id) {
        // Returns the count of the first entry with this goods id, or 0 if the item is not in the
        // cart.
        GoodsBean pd = null;
        for (GoodsBean p : selectedList) {
            if (TextUtils.equals(id, p.getGoodsId())) {
                pd = p;
                break;
            }
        }
        int count = 0;
        if (pd == null)
            count = 0;
        else
            count = pd.getNum();

        return count;
    }

    //添加到购物车或者从购物车删除
    public void handlerCarNum(int type, GoodsBean food, boolean isFromAAdapter) {
        // Set when an existing entry is found, so that an increment does not add a duplicate.
        boolean isNewGoods = false;

        String id = food.getGoodsId();
        String newprice = food.getGoodsNewPrice();
        // The stored entry first takes the price of the item passed in, so totals use the latest
        // price.
        for (GoodsBean fd : selectedList) {
            if (TextUtils.equals(id, fd.getGoodsId())) {
                fd.setGoodsNewPrice(newprice);
                break;
            }
        }
        // Type 0 decrements and type 1 increments. Any other type only syncs the price and
        // redraws.
        if (type == 0) {

            for (GoodsBean fd : selectedList) {
                if (TextUtils.equals(id, fd.getGoodsId())) {
                    // Removal is decided by the passed item's count, and the new count comes from
                    // the stored entry. Example: a stored count of 3 sets both to 2.
                    if (food.getNum() < 2) {
                        food.setNum(0);
                        // Breaking right after remove keeps the for-each loop from continuing over
                        // a changed list.
                        selectedList.remove(fd);
                        break;
                    } else {
                        int n = fd.getNum();
                        food.setNum(n - 1);
                        fd.setNum(food.getNum());
                        break;
                    }
                }
            }

        } else if (type == 1) {
            for (GoodsBean fd : selectedList) {
                if (TextUtils.equals(id, fd.getGoodsId())) {
                    isNewGoods = true;
                    int n = fd.getNum();
                    food.setNum(n + 1);
                    fd.setNum(food.getNum());
                    break;
                }
            }
            if (!isNewGoods) {
                // A new item starts at 1 and goes to the head of the list, so the sheet shows the
                // latest addition first.
                food.setNum(1);
                selectedList.add(0, food);
            }
        }
        update();
    }

    //更新界面
    private void update() {
        //计算
        int totalCount = 0;
        // Example: two items at "1.5" and one at "4" give a count of 3 and display "￥7.00".
        int size = selectedList.size();
        for (int i = 0; i < size; i++) {
            GoodsBean food = selectedList.get(i);
            totalCount += food.getNum();
            totleMoney += food.getNum() * (TextUtils.isEmpty(food.getGoodsNewPrice()) ? 0 : Double.parseDouble(food.getGoodsNewPrice()));
        }
        tv_totle_money.setText("￥" + df.format(totleMoney));
        // Reset so the next call starts from zero again, because the sum is built in a field.
        totleMoney = 0d;
        // An empty cart hides the badge, greys out the cart icon and disables submit.
        if (totalCount < 1) {
            bv_unm.setVisibility(View.GONE);
            Glide.with(this).load(R.mipmap.sc_gouwuche_dis).into(tv_car);
            tv_submit.setBackgroundResource(R.drawable.shape_gray);
            tv_submit.setEnabled(false);
        } else {
            bv_unm.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.mipmap.sc_gouwuche_nor).into(tv_car);
            tv_submit.setBackgroundResource(R.drawable.shape_blue15);
            tv_submit.setEnabled(true);
        }
        bv_unm.setText(String.valueOf(totalCount));
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();//全局更新
        }
        if (bianLiDianDetailFragment != null) {
            bianLiDianDetailFragment.notifyDataSetChangedRecyclerview();
        }
        // The sheet closes on its own once the last item is removed.
        if (bottomSheetLayout.isSheetShowing() && selectedList.size() < 1) {
            bottomSheetLayout.dismissSheet();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This persists a multi-store cart list. The current store's entry is replaced, and the
        // other stores' entries are kept.
        String localInfo = MMKVUtils.decodeString("shopcarinfo");
        List<BianLiDianBean> localInfoDatas = new Gson().fromJson(localInfo, new TypeToken<List<BianLiDianBean>>() {
        }.getType());
        // With nothing stored yet, it writes a new single-entry list, holding a copy of the
        // selection, only when the cart is non-empty.
        if (localInfoDatas == null) {
            if (selectedList != null && selectedList.size() > 0) {
                List<BianLiDianBean> shopcarinfos = new ArrayList<>();//记录所有店铺的商品list
                List<GoodsBean> myGoodsList = new ArrayList<>();
                for (int i = 0; i < selectedList.size(); i++) {
                    myGoodsList.add(selectedList.get(i));
                }
                bianLiDianBean.setGoodsList(myGoodsList);
                shopcarinfos.add(bianLiDianBean);
                MMKVUtils.encodeString("shopcarinfo", new Gson().toJson(shopcarinfos));
            }
            return;
        } else {
            for (BianLiDianBean bean : localInfoDatas) {
                // The old entry is matched by the merchant id from the server reply, and loading
                // in initGoods matches by the intent id.
                if (TextUtils.equals(bean.getMerchantId(), id_bianlidian)) {
                    localInfoDatas.remove(bean);
                    break;
                }
            }
            if (selectedList != null && selectedList.size() > 0) {
                bianLiDianBean.setGoodsList(selectedList);
                // The current store goes first. An empty cart is not added back, so writing the
                // list drops this store's entry.
                localInfoDatas.add(0, bianLiDianBean);
            }
            MMKVUtils.encodeString("shopcarinfo", new Gson().toJson(localInfoDatas));
        }
    }

    private ViewGroup createAnimLayout() {
        // A transparent full-window layer is added to the decor view so the flying item can move
        // over every other view.
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        // A fixed id for the layer. The decor view holds a new layer per running animation.
        animLayout.setId(Integer.MAX_VALUE - 1);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    private View addViewToAnimLayout(final ViewGroup parent, final View view,
                                     int[] location) {
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Because the layer fills the window, these margins place the view at the given window
        // coordinates.
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    public void setAnim(final View v, int[] start_location) {
        // A new layer is made for each call, and the local copy lets the end callback remove the
        // right one even if another animation starts.
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        final ViewGroup animLayer = anim_mask_layout;
        anim_mask_layout.addView(v);//把动画小球添加到动画层
        final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
        int[] end_location = new int[2];//这是用来存储动画结束位置的X、Y坐标
        tv_car.getLocationInWindow(end_location);//tv_car是购物车图标

        //计算位移
        int endX = 0 - start_location[0] + 40;// 动画位移的X坐标
        // The vertical move reaches the cart icon's y. Example: a start y of 300 and a cart y of
        // 1800 give 1500.
        int endY = end_location[1] - start_location[1];// 动画位移的y坐标

        // X moves linearly and Y accelerates, so the item falls in a curve toward the cart.
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);

        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationY.setFillAfter(true);

        // false means each child keeps its own interpolator instead of sharing one.
        AnimationSet set = new AnimationSet(false);

        set.setFillAfter(false);

        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);

        // The 800 ms duration set on the set applies to both moves.
        set.setDuration(800);// 动画的执行时间
        view.startAnimation(set);
        //动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // 动画开始的时候将v设置为可见
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束以后，将v隐藏
                v.setVisibility(View.GONE);
                // Removal is posted so the layer is not taken out of the decor view inside the
                // animation callback.
                animLayer.post(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) getWindow().getDecorView()).removeView(animLayer);
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after the super call. It is read by the network callbacks above.
        isDestory = true;
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changing the window's alpha fades the whole activity window. 1f restores it, and 0.5f is
        // used while the coupon popup is open.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
}
