/*
 * Shows one restaurant's detail screen and keeps a shopping cart for its goods. Each onResume
 * calls getData, which fetches merchant info, goods categories and coupons through Retrofit and
 * RxJava, then fills the header views, a horizontal coupon strip, a three-column picture grid and
 * a goods fragment. The cart is selectedList. handlerCarNum changes it, update recomputes the
 * badge, the total and the submit button, and the bottom sheet lists it. The cart is saved as JSON
 * in MMKV under "restaurant_shopcar" by onPause and saveSelectedList, and initInfo restores it
 * after a reload. Closing the coupon popup sets skipRestoreGoods and reloads, so that one restore
 * is skipped.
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
import com.elvevex.fuwuquapp.adapter.RestaurantDetailYHQAdapter;
import com.elvevex.fuwuquapp.adapter.RestaurantPictureAdapter;
import com.elvevex.fuwuquapp.adapter.RestaurantYouHuiQuanAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.CouponBean;
import com.elvevex.fuwuquapp.bean.PicBean;
import com.elvevex.fuwuquapp.bean.RestaurantBean;
import com.elvevex.fuwuquapp.bean.RestaurantDetailBean;
import com.elvevex.fuwuquapp.bean.ZongHeBean;
import com.elvevex.fuwuquapp.fragment.RestaurantDetailFragment;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.interfaces.CouponCallBack;
import com.elvevex.fuwuquapp.shopcar.adapter.RestaurantGoodsAdapter;
import com.elvevex.fuwuquapp.shopcar.adapter.RestaurantProductAdapter;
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

public class RestaurantDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Formats money to exactly two decimals. For example, 25.0 becomes "25.00" and 3.456 becomes
     * "3.46".
     */
    private static DecimalFormat df = new DecimalFormat("0.00");
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_notice)
    private TextView tv_notice;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_distance)
    private TextView tv_distance;


    @ViewInject(R.id.ll_youhuiquan)
    private LinearLayout ll_youhuiquan;

    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(R.id.tv_totle_money)
    private TextView tv_totle_money;
    /**
     * Scratch accumulator shared by the submit click and update. Each adds every line total into
     * it and then resets it to 0.0, so it must be zero when a sum starts or totals would pile up.
     */
    Double totleMoney = 0.0;
    @ViewInject(R.id.ll_shopcar)
    private LinearLayout ll_shopcar;
    /**
     * The cart icon. update swaps its image between the disabled and normal artwork, and setAnim
     * reads its position as the target of the flying ball.
     */
    @ViewInject(R.id.tv_car)
    private ImageView tv_car;
    /**
     * Badge with the total item count across the cart. It is hidden when the count is below 1.
     */
    @ViewInject(R.id.bv_unm)
    private TextView bv_unm;

    @ViewInject(R.id.recyclerView_yhq)
    private RecyclerView recyclerView_yhq;

    @ViewInject(R.id.recyclerView_pic)
    private RecyclerView recyclerView_pic;

    @ViewInject(R.id.ll_phone)
    private LinearLayout ll_phone;
    @ViewInject(R.id.rl_search)
    private RelativeLayout rl_search;

    private BottomSheetLayout bottomSheetLayout;
    private View bottomSheet;
    /**
     * The cart, one entry per goods id, each carrying its own num. New entries go to index 0, so
     * the newest is first. The same list object is handed to RestaurantProductAdapter and sent to
     * the order screen.
     */
    private ArrayList<GoodsBean> selectedList = new ArrayList<>();
    /**
     * Merchant id taken from the "id" intent extra. It is used for the detail request, for
     * matching stored cart entries and for the search screen.
     */
    private String id;
    RestaurantProductAdapter productAdapter;

    private List<PicBean> datasPics = new ArrayList<>();

    private List<CouponBean> youhuiquanList = new ArrayList<>();
    private RestaurantDetailYHQAdapter mAdapter = null;
    private RestaurantPictureAdapter mAdapter_pic = null;
    private RestaurantBean restaurantBean = null;
    /**
     * Set in onDestroy. Network callbacks check it so they stop before touching views of a
     * destroyed activity.
     */
    private boolean isDestory = false;
    private Api retrofit;
    private String phone = "";
    /**
     * When true, the next initInfo leaves the in-memory cart alone instead of reloading it from
     * MMKV. onResume and initInfo both set it back to false.
     */
    private boolean skipRestoreGoods = false;
    @Override
    public int initLayout() {
        return R.layout.activity_detail_restaurant;
    }
    /**
     * Created only on the first initList call with that call's category list. Later calls reuse
     * this instance and do not pass it their list.
     */
    private RestaurantDetailFragment restaurantDetailFragment = null;
    private RestaurantGoodsAdapter goodsAdapter = null;
    @Override
    public void initView() {

    }

    @Override
    public void init() {
        // Builds the request interface and binds the two RecyclerViews to the list objects that
        // getData and initInfo later clear and refill in place.
        retrofit = new RetrofitManager().createReq(Api.class);
        id = getIntent().getStringExtra("id");
        bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomSheetLayout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_yhq.setLayoutManager(linearLayoutManager);
        mAdapter = new RestaurantDetailYHQAdapter(this,youhuiquanList);
        recyclerView_yhq.setAdapter(mAdapter);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        recyclerView_pic.setLayoutManager(gridLayoutManager);
        mAdapter_pic = new RestaurantPictureAdapter(this,datasPics);
        recyclerView_pic.setAdapter(mAdapter_pic);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen. Clearing the flag first makes the reload restore the
        // cart that onPause saved before the activity left the foreground.
        super.onResume();
        skipRestoreGoods = false;
        getData();
    }

    public void getData() {
        // With no network the method returns silently, with no toast and no progress dialog.
        if (!NetworkUtils.isNetWorkAvailable(this)) {return;}
        /**
         * rxjava2.0实现
         */
        showProgressDialog();//dialog
        // Sends the stored user id, the merchant id and the stored longitude and latitude. The
        // progress dialog shown above is dismissed in either onNext or onError.
        retrofit.getRestaurantDetail(MMKVUtils.decodeString("userId"),id,
                MMKVUtils.decodeString("lng"),
                MMKVUtils.decodeString("lat"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RestaurantDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(RestaurantDetailBean value) {//网络获取数据
                        dismissProgressDialog();
                        if (value == null) {
                            showToast("获取数据失败");
                            return;
                        }
                        if (isDestory) {return;}

                        // Only a success value of exactly "true" is used. Any other value drops
                        // the response with no message.
                        if(TextUtils.equals(value.getSuccess(),"true")){
                            if(value.getMerchan()!=null){
                                // Kept so the submit click can pass the merchant to the order
                                // screen.
                                restaurantBean = value.getMerchan();
                                initInfo(value.getMerchan());
                            }

                            if(value.getGoodsDetailsList()!=null){
                                initList(value.getGoodsDetailsList());
                            }
                            // A non-empty coupon list replaces the strip contents and shows the
                            // row. A null or empty list hides the row, which also makes the popup
                            // unreachable.
                            if(value.getCouponList()!=null&&value.getCouponList().size()>0){
                                youhuiquanList.clear();
                                youhuiquanList.addAll(value.getCouponList());
                                mAdapter.setDatas(youhuiquanList);
                                ll_youhuiquan.setVisibility(View.VISIBLE);
                            }else{
                                ll_youhuiquan.setVisibility(View.GONE);
                            }





                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {return;}
                        dismissProgressDialog();
                        // A timeout is recognised by searching for the exception's class name in
                        // the throwable's string form. Every other error shows the generic
                        // message.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(RestaurantDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RestaurantDetailActivity.this, R.string.errormsg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void initList(List<CatograyBean> cataBeans) {
        if (restaurantDetailFragment == null) {
            restaurantDetailFragment = new RestaurantDetailFragment(cataBeans);
        }
        // Replaces the container's fragment on every load. commitAllowingStateLoss avoids the
        // IllegalStateException that commit throws if the response arrives after the activity's
        // state was saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, restaurantDetailFragment).commitAllowingStateLoss();
    }

    /**
     * Fills the header views and the picture grid, then restores the cart. It runs only when the
     * response carries merchant info, so the restore depends on that as well.
     */
    private void initInfo(RestaurantBean bean) {
        phone = bean.getContactTel();
        tv_title.setText(bean.getMerchantName());
        tv_time.setText(bean.getBusinessTime());
        tv_notice.setText(bean.getMerchantNotice());
        tv_address.setText(bean.getMerchantAddress());
        // Shows the server's distance inside a fixed phrase with a kilometre unit. No rounding or
        // formatting is applied.
        tv_distance.setText("距您"+bean.getDistance()+"公里");

        // The pictures are replaced only when the new list is non-empty. A null or empty list
        // leaves the previous pictures on screen.
        if(bean.getImgList()!=null&&bean.getImgList().size()>0){
            datasPics.clear();
            datasPics.addAll(bean.getImgList());
            mAdapter_pic.setDatas(datasPics);
        }

        //设置已经选过的

        String json = MMKVUtils.decodeString("restaurant_shopcar");
        // Gson returns null when the JSON string is null, which the check below handles.
        List<GoodsBean> sparse = new Gson().fromJson(json, new TypeToken<List<GoodsBean>>() {}.getType());
        // The stored cart is one list shared by all restaurants. It is copied in whole only if at
        // least one entry's merchant id equals this screen's id. Each matching entry repeats the
        // same clear, copy and update, ending with the same list. If nothing matches, selectedList
        // keeps its current contents.
        if (!skipRestoreGoods&&sparse != null&&sparse.size()>0) {
            for (GoodsBean shopCartBean :sparse) {
                if(TextUtils.equals(shopCartBean.getMerchantId(),id)){
                    selectedList.clear();
                    selectedList.addAll(sparse);
                    update(true);
                }
            }
        }
        // Resets the flag so only the single reload after a popup dismissal skips the restore.
        skipRestoreGoods = false;
    }




    @Override
    public void initEvent() {
        img_back.setOnClickListener(this);
        ll_shopcar.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_youhuiquan.setOnClickListener(this);
        rl_search.setOnClickListener(this);
        // A finger lifted while the strip is not scrolling is forwarded as a click on the coupon
        // row, opening the popup. Returning false lets the RecyclerView still handle the event
        // itself.
        recyclerView_yhq.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP&&recyclerView_yhq.getScrollState()==RecyclerView.SCROLL_STATE_IDLE){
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            // The submit button is disabled by update when the cart is empty, but the click still
            // checks the list and shows a toast if it is empty.
            case R.id.tv_submit:
                if(selectedList!=null&&selectedList.size()>0){
                    int size = selectedList.size();
                    for(int i = 0;i<size;i++){
                        GoodsBean goodsBean = selectedList.get(i);
                        int num = goodsBean.getNum();
                        // Same line-total rule as update. For example, items of 2 × "12.50" and 1
                        // × "3" give 28.0, which is sent as "28.00".
                        totleMoney = totleMoney+goodsBean.getNum()*(TextUtils.isEmpty(goodsBean.getGoodsNewPrice()) ? 0 : Double.parseDouble(goodsBean.getGoodsNewPrice()));
                    }
                    Intent intent = new Intent(this,RestaurantOrderSubmitActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("totalmoney",String.valueOf(df.format(totleMoney)));
                    // The order screen receives the total string as "totalmoney", the cart as
                    // "sparse" and the merchant as "info".
                    mBundle.putParcelableArrayList("sparse", selectedList);
                    mBundle.putParcelable("info",restaurantBean);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                    // Resets the shared accumulator so the next sum starts from zero.
                    totleMoney = 0.0;
                }else{
                    showToast("请选择商品！");
                }
                break;
            case R.id.ll_phone:
                if(TextUtils.isEmpty(phone)){
                    return;
                }
                // ACTION_DIAL only opens the dialer with the number filled in. An empty phone
                // number exits the click handler early.
                Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phone));
                startActivity(intent);
                break;
            case R.id.ll_youhuiquan:
                popuWindow();
                break;
            case R.id.rl_search:
                Intent intent1 = new Intent(this,SearchRestaurantGoodsListActivity.class);
                intent1.putExtra("merchantId",id);
                startActivity(intent1);
                break;
            case R.id.ll_shopcar:
                showBottomSheet();
                break;
        }
    }
    /**
     * Opens a bottom popup, half the screen tall, listing the same youhuiquanList the strip shows.
     * The window is dimmed while it is open. Closing it, by the cancel icon or otherwise, runs
     * PoponDismissListener.
     */
    public void popuWindow() {
        //设置contentView
        final View contentView = View.inflate(this, R.layout.popuwindow_youhuiquan, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        final ImageView iv_cancel = contentView.findViewById(R.id.iv_cancel);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(new RestaurantYouHuiQuanAdapter(youhuiquanList,this));

        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();

        // Height is half the display height in pixels. For example, 1920 gives a 960-pixel-tall
        // popup spanning the full width.
        final PopupWindow popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                height/2);

        // A non-null background together with setFocusable(true) lets a touch outside the popup or
        // the back key dismiss it.
        popWindow.setBackgroundDrawable(new ColorDrawable(0));
        popWindow.setFocusable(true);
        // The dim is undone only by the dismiss listener, so it lasts exactly as long as the
        // popup.
        backgroundAlpha(0.5f);
        popWindow.setAnimationStyle(R.style.AnimationPop);
        popWindow.setClippingEnabled(false);
        popWindow.setOnDismissListener(new PoponDismissListener());

        final View rootview = LayoutInflater.from(this).inflate(R.layout.activity_detail_restaurant, null);
        popWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
            }
        });
    }
    /**
     * A fresh sheet view is built on every click, even when the click only closes the sheet. An
     * empty cart never opens the sheet.
     */
    private void showBottomSheet() {
        bottomSheet = createBottomSheetView();
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            if (selectedList.size() == 0) return;
            bottomSheetLayout.showWithSheetView(bottomSheet);
        }
    }


    /**
     * Requests the given coupon for the stored user, with a fixed "0" argument and the passed id.
     * This parameter shadows the merchant id field. The server's result text is always shown as a
     * toast. The callback then receives "true" or "false". On a network error the callback is not
     * called.
     */
    public void getCoupon(String couponId,String id,final CouponCallBack couponCallBack) {
        /**
         * rxjava2.0实现
         */
        showProgressDialog();//dialog
        retrofit.getCoupon(
                couponId,
                MMKVUtils.decodeString("userId"),
                "0",
                id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ZongHeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(ZongHeBean value) {//网络获取数据
                        dismissProgressDialog();
                        if (value == null) {
                            Toast.makeText(RestaurantDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A null response shows its toast before this check, so it can toast even
                        // after destroy. Later responses stop here.
                        if (isDestory) {return;}
                        Toast.makeText(RestaurantDetailActivity.this, value.getResult(), Toast.LENGTH_SHORT).show();
                        if(TextUtils.equals(value.getSuccess(),"true")){
                            couponCallBack.callBack("true");
                        }else{
                            couponCallBack.callBack("false");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {return;}
                        dismissProgressDialog();
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(RestaurantDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RestaurantDetailActivity.this, R.string.errormsg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }
    /**
     * Inflates the sheet with the decor view supplying layout params but not attaching to it. The
     * clear button asks for confirmation before calling clearCart.
     */
    private View createBottomSheetView() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_bottom_sheet_bianlidian, (ViewGroup) getWindow().getDecorView(), false);
        MyListView listView = (MyListView) view.findViewById(R.id.lv_product);
        LinearLayout deleteAll = view.findViewById(R.id.clear);
        deleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showDialog(RestaurantDetailActivity.this, "", "确定清空购物车?", "确定", "取消", new DialogInterface.OnClickListener() {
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
        // The cart list adapter is built from the fragment's goods adapter. Without one, the
        // sheet's list gets no adapter and productAdapter keeps any earlier instance.
        if(restaurantDetailFragment!=null){
            goodsAdapter = restaurantDetailFragment.getAdapter();
        }
        if(goodsAdapter!=null){
            productAdapter = new RestaurantProductAdapter(this, goodsAdapter, selectedList);
            listView.setAdapter(productAdapter);
        }





        return view;
    }
    /**
     * Empties the cart and the fragment's goods counts. update(true) then zeroes the total and
     * closes the sheet, because the list is now empty.
     */
    public void clearCart() {
        selectedList.clear();
        if(restaurantDetailFragment!=null){
            restaurantDetailFragment.clearGoods();
        }
        update(true);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Saved on every pause, including when opening the order or search screen, so the reload
        // in onResume can restore the cart.
        String json = new Gson().toJson(selectedList);
        MMKVUtils.encodeString("restaurant_shopcar",json);
    }

    /**
     * Linear search by goods id. Returns the first match's num, or 0 when the goods is not in the
     * cart.
     */
    public int getSelectedItemCountById(String goodsId) {
        GoodsBean shopCartBean = null;
        for(GoodsBean shopCartBeantemp :selectedList){
            if(TextUtils.equals(goodsId,shopCartBeantemp.getGoodsId())){
                shopCartBean = shopCartBeantemp;
                break;
            }
        }
        if(shopCartBean==null){
            return 0;
        }
        return shopCartBean.getNum();
    }

    /**
     * tag 0 removes one unit and tag 1 adds one. Any other tag changes nothing but still runs
     * update. The caller's product object and the matching cart entry are kept in step.
     */
    public void handlerCarNum(int tag, GoodsBean product, boolean refreshGoods) {
        GoodsBean shopCar = null;
        String goodsId = product.getGoodsId();
        if(tag==0){
            for (GoodsBean productTemp : selectedList) {
                if(TextUtils.equals(goodsId,productTemp.getGoodsId())){
                    shopCar = productTemp;
                    break;
                }
            }
            if(shopCar!=null){
                // The decrement is based on the product's own num, not on the cart entry's. A num
                // of 1 or less sets it to 0 and drops the entry. For example, 3 becomes 2 and the
                // entry is set to 2. A product not in the cart is left untouched.
                if(product.getNum()<2){
                    product.setNum(0);
                    selectedList.remove(shopCar);
                }else{
                    product.setNum(product.getNum() - 1);
                    shopCar.setNum(product.getNum());
                }


            }
        }else if(tag==1){
            for (GoodsBean productTemp : selectedList) {

                if(TextUtils.equals(goodsId,productTemp.getGoodsId())){
                    // The increment starts from the cart entry's count. For example, an entry at 2
                    // sets both the entry and the product to 3.
                    product.setNum(productTemp.getNum() + 1);
                    productTemp.setNum(product.getNum());
                    shopCar = product;
                    break;
                }
            }
            // A product not yet in the cart starts at 1. The product object itself becomes the new
            // first entry.
            if(shopCar==null){
                product.setNum(1);
                selectedList.add(0,product);
            }
        }
        update(refreshGoods);
    }



    /**
     * Same persistence as onPause, for callers that need the cart stored immediately.
     */
    public void saveSelectedList(){
        String json = new Gson().toJson(selectedList);
        MMKVUtils.encodeString("restaurant_shopcar",json);
    }
    /**
     * Recomputes everything shown from selectedList. For example, entries with num 2 and 1 give a
     * badge of "3" and an enabled yellow submit button.
     */
    private void update(boolean refreshGoods) {
        int totalCount = 0;
        int size = selectedList.size();
        for (int i = 0; i < size; i++) {
            GoodsBean cart = selectedList.get(i);
            totalCount += cart.getNum();
            // The line total is count times the parsed price. For example, 2 × "12.50" adds 25.0.
            // An empty price counts as 0, and a non-numeric price makes parseDouble throw.
            totleMoney = totleMoney+cart.getNum()*(TextUtils.isEmpty(cart.getGoodsNewPrice()) ? 0 : Double.parseDouble(cart.getGoodsNewPrice()));
        }
        // The total is shown with a currency sign and two decimals, then the accumulator is
        // cleared for the next caller.
        tv_totle_money.setText("￥"+df.format(totleMoney));
        totleMoney = 0.0;
        // With nothing in the cart, the badge is hidden, the cart icon greys out and submit is
        // disabled with a grey background.
        if (totalCount < 1) {
            bv_unm.setVisibility(View.GONE);
            Glide.with(this).load(R.mipmap.sc_gouwuche_dis).into(tv_car);
            tv_submit.setBackgroundResource(R.drawable.shape_gray);
            tv_submit.setEnabled(false);
        } else {
            bv_unm.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.mipmap.sc_gouwuche_nor).into(tv_car);
            tv_submit.setBackgroundResource(R.drawable.shape_yellow);
            tv_submit.setEnabled(true);
        }
        bv_unm.setText(String.valueOf(totalCount));
        if(productAdapter!=null){
            productAdapter.notifyDataSetChanged();
        }

        if(restaurantDetailFragment!=null) {
            restaurantDetailFragment.notifyDataSetChangedRecyclerview();
        }
        // Closes the sheet rather than leaving it open over an empty list, for example after the
        // last unit is removed.
        if((bottomSheetLayout.isSheetShowing()&&selectedList.size()<1)){
            bottomSheetLayout.dismissSheet();
        }

    }

    /**
     * Holds the overlay most recently created by setAnim.
     */
    private ViewGroup anim_mask_layout;

    /**
     * Adds a full-size transparent LinearLayout on top of the window's decor view, so an animated
     * view can move anywhere over the screen.
     */
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE - 1);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Places the view at the given x and y through left and top margins. The view must already be
     * inside a LinearLayout for these params to apply.
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * @Description: 动画
     * @param v         开始动画的图片
     * @param start_location    开始动画控件的位置
     */
    public void setAnim(final View v, int[] start_location) {
        anim_mask_layout = null;
        // Each call adds a new full-screen transparent overlay to the decor view and puts the ball
        // in it. Each overlay is removed from the decor view once its animation ends.
        anim_mask_layout = createAnimLayout();
        // The listener captures this call's overlay in a final local, so it removes the right
        // overlay even if another call has replaced the field in the meantime.
        final ViewGroup animLayer = anim_mask_layout;
        anim_mask_layout.addView(v);
        final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
        int[] end_location = new int[2];//购物车的确切位置
        // Window coordinates of the cart icon. Only its y is used below.
        tv_car.getLocationInWindow(end_location);
        //小球移动到购物车动画
        int endX = 0 - start_location[0] + 40;
        // endX moves the ball to 40 pixels from the window's left edge whatever its start. For
        // example, a start x of 500 gives -460. endY is the vertical gap, so a start y of 600 and
        // a cart y of 1800 give 1200.
        int endY = end_location[1] - start_location[1];
        TranslateAnimation translateAnimationX = new TranslateAnimation(0,endX,0,0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);
        TranslateAnimation translateAnimationY = new TranslateAnimation(0,0,0,endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);
        translateAnimationY.setFillAfter(true);
        // Passing false keeps each child's own interpolator. Linear x with accelerating y traces a
        // curved drop over 800 ms. With fill-after off, the view snaps back at the end, but it is
        // hidden first.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(800);
        view.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
                // The removal is posted so it happens after the current drawing pass, which is
                // where the end callback runs, rather than detaching a view mid-draw.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after the superclass call. Callbacks arriving later see it and stop.
        isDestory = true;
    }

    /**
     * Dims or restores the whole activity window through its alpha, 0.5 while the coupon popup is
     * open and 1 afterwards.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
    /**
     * After the coupon popup closes, this listener restores the window alpha and reloads the
     * detail. It sets skipRestoreGoods first so the reload keeps the in-memory cart instead of the
     * last saved copy, since no pause has happened.
     */
    private class PoponDismissListener implements PopupWindow.OnDismissListener{
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
            skipRestoreGoods = true;
            getData();
        }
    }
}
