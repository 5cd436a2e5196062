/*
 * Shows a merchant's page. init reads the merchant id from the "id" extra and sets up a horizontal
 * coupon strip and a three-column picture grid. getData fetches the merchant detail using the
 * stored user id and location. From the response it fills the header and pictures, puts a category
 * goods fragment into the frame layout, and shows or hides the coupon strip. Tapping the coupon
 * area or strip opens a bottom popup over the same coupon list and dims the window. Closing the
 * popup restores the window and calls getData again. getCoupon claims a coupon and reports the
 * outcome through a CouponCallBack.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.RestaurantDetailYHQAdapter;
import com.elvevex.fuwuquapp.adapter.RestaurantPictureAdapter;
import com.elvevex.fuwuquapp.adapter.RoomYouHuiQuanAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.BianLiDianBean;
import com.elvevex.fuwuquapp.bean.CouponBean;
import com.elvevex.fuwuquapp.bean.MerchantDetailBean;
import com.elvevex.fuwuquapp.bean.PicBean;
import com.elvevex.fuwuquapp.bean.ZongHeBean;
import com.elvevex.fuwuquapp.fragment.RoomDetailFragment;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.interfaces.CouponCallBack;
import com.elvevex.fuwuquapp.shopcar.bean.CatograyBean;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class RoomDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.ll_phone)
    private LinearLayout ll_phone;
    @ViewInject(R.id.ll_youhuiquan)
    private LinearLayout ll_youhuiquan;
    @ViewInject(R.id.recyclerView_yhq)
    private RecyclerView recyclerView_yhq;
    @ViewInject(R.id.recyclerView_pic)
    private RecyclerView recyclerView_pic;
    private Api retrofit;
    private boolean isDestory = false;
    private List<PicBean> datasPics = new ArrayList<>();
    /**
     * The strip adapter and every popup adapter share this list. It is refilled only when a
     * response has coupons, so an empty response hides the strip but keeps the old entries.
     */
    private List<CouponBean> youhuiquanList = new ArrayList<>();
    //优惠券列表适配器
    private RestaurantDetailYHQAdapter mAdapter = null;
    //图片适配器
    private RestaurantPictureAdapter mAdapter_pic = null;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_notice)
    private TextView tv_notice;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_distance)
    private TextView tv_distance;
    @ViewInject(R.id.rl_search)
    private RelativeLayout rl_search;
    /**
     * The dial action does nothing while this is empty, which is the case until merchant info
     * arrives.
     */
    private String phone = "";
    private String id;
    /**
     * Created once from the first response's category list. Later responses reuse this same
     * instance, so it keeps the list it was built with.
     */
    private RoomDetailFragment roomDetailFragment = null;

    @Override
    public int initLayout() {
        return R.layout.activity_detail_room;
    }

    @Override
    public void initView() {
    }

    @Override
    public void init() {
        retrofit = new RetrofitManager().createReq(Api.class);
        id = getIntent().getStringExtra("id");
        //精选优惠券列表
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Horizontal orientation lays the coupons out side by side as a single scrolling strip.
        manager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView_yhq.setLayoutManager(manager);
        mAdapter = new RestaurantDetailYHQAdapter(this, youhuiquanList);
//        设置适配器
        recyclerView_yhq.setAdapter(mAdapter);
        //精选图片列表
        GridLayoutManager manager1 = new GridLayoutManager(this, 3);
        recyclerView_pic.setLayoutManager(manager1);
        mAdapter_pic = new RestaurantPictureAdapter(this, datasPics);
//        设置适配器
        recyclerView_pic.setAdapter(mAdapter_pic);
    }

    @Override
    public void initData() {
        getData();
    }

    /**
     * When the network check fails, the method returns without a dialog or request. The callbacks
     * run on the main thread, so they can update views directly.
     */
    public void getData() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        // Besides the merchant id, the request sends the user id and the longitude and latitude
        // stored in MMKV. With no stored value, decodeString's default is what gets sent.
        retrofit.getBianLiDianDetail(MMKVUtils.decodeString("userId"), id, MMKVUtils.decodeString("lng"), MMKVUtils.decodeString("lat")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MerchantDetailBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(MerchantDetailBean bean) {
                dismissProgressDialog();
                if (bean == null) {
                    showToast("获取数据失败");
                    return;
                }
                if (isDestory) {
                    return;
                }
                // Success is the string "true". Any other value leaves the page as it was and
                // shows no message.
                if (TextUtils.equals(bean.getSuccess(), "true")) {
                    if (bean.getMerchan() != null) {
                        initInfo(bean.getMerchan());
                    }
                    if (bean.getGoodsDetailsList() != null) {
                        initList(bean.getGoodsDetailsList());
                    }
                    // Coupons are refilled before the strip is shown, and the strip is hidden when
                    // the list is null or empty.
                    if (bean.getCouponList() != null && bean.getCouponList().size() > 0) {
                        youhuiquanList.clear();
                        youhuiquanList.addAll(bean.getCouponList());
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
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(RoomDetailActivity.this, "连接服务器超时", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RoomDetailActivity.this, "获取数据失败,请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    //    分类商品列表
    private void initList(List<CatograyBean> list) {
        if (roomDetailFragment == null) {
            roomDetailFragment = new RoomDetailFragment(list);
        }
        // The response can arrive after the activity has saved its state. In that case commit
        // would throw IllegalStateException, while commitAllowingStateLoss goes ahead and accepts
        // that the change may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, roomDetailFragment).commitAllowingStateLoss();
    }

    //初始化当前商家信息
    private void initInfo(BianLiDianBean bean) {
        phone = bean.getContactTel();
        tv_title.setText(bean.getMerchantName());
        tv_time.setText(bean.getBusinessTime());
        tv_notice.setText(bean.getMerchantNotice());
        tv_address.setText(bean.getMerchantAddress());
        // The server's distance value is shown as it comes, between the 距您 prefix and the 公里 unit
        // label, so 1.2 reads "距您1.2公里".
        tv_distance.setText("距您" + bean.getDistance() + "公里");
        //        商家图片
        if (bean.getImgList() != null && bean.getImgList().size() > 0) {
            datasPics.clear();
            datasPics.addAll(bean.getImgList());
            mAdapter_pic.setDatas(datasPics);
        }
    }
    @Override
    public void initEvent() {
        img_back.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_youhuiquan.setOnClickListener(this);
        rl_search.setOnClickListener(this);
        //点击优惠券列表时也弹出优惠券窗口
        recyclerView_yhq.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A finger lift while the list is not scrolling counts as a tap on the strip. A
                // lift that ends a drag or fling does not. Returning false leaves the event to the
                // RecyclerView, so scrolling still works.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && recyclerView_yhq.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    /**手指松开时触发优惠券区域的点击*/
                    ll_youhuiquan.performClick();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_phone:
                if (TextUtils.isEmpty(phone)) {
                    return;
                }
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(intent);
                break;
            case R.id.ll_youhuiquan:
                popuWindow();
                break;
            case R.id.rl_search:
                // The search screen receives the merchant id under the key "merchantId", not "id".
                Intent intent_search = new Intent(this, SearchRoomGoodsListActivity.class);
                intent_search.putExtra("merchantId", id);
                startActivity(intent_search);
                break;
        }
    }


    /**
     * Each call inflates a new popup view with a new adapter over the shared coupon list. The
     * popup is as wide as the screen and half the display height tall.
     */
    public void popuWindow() {
        View popuView = View.inflate(this, R.layout.popuwindow_youhuiquan, null);
        RecyclerView recyclerView = popuView.findViewById(R.id.recyclerView);
        ImageView iv_cancel = popuView.findViewById(R.id.iv_cancel);

//创建布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        RoomYouHuiQuanAdapter adapter = new RoomYouHuiQuanAdapter(youhuiquanList, this);
        recyclerView.setAdapter(adapter);
        getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight() / 2;
        final PopupWindow popWindow = new PopupWindow(popuView, ViewGroup.LayoutParams.MATCH_PARENT, height);
        // A background drawable, together with setFocusable(true), lets a touch outside the popup
        // or the back key dismiss it.
        popWindow.setBackgroundDrawable(new ColorDrawable(0));
        //设置可点击区域，true 不能点击背景
        popWindow.setFocusable(true);
        // 设置pop透明度
        backgroundAlpha(0.5f);
        //设置动画
        popWindow.setAnimationStyle(R.style.AnimationPop);
        // With clipping off, the popup may extend past the screen edges, which lets it sit flush
        // against the bottom.
        popWindow.setClippingEnabled(false);
        popWindow.setOnDismissListener(new PoponDismissListener());
        View rootview = getWindow().getDecorView();
        // Shows the popup over the whole window at the bottom edge, offset zero. The dimming set
        // just above stays until the dismiss listener runs.
        popWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
            }
        });
    }
    /**
     * Runs however the popup closes, whether by the cancel icon, an outside touch or the back key.
     */
    private class PoponDismissListener implements PopupWindow.OnDismissListener {
        // 在dismiss中恢复透明度
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
            //刷新页面
            getData();
        }
    }

    /**
     * Sends the coupon id, the stored user id, a fixed "0" and the shop id. The callback receives
     * "true" or "false" only when a non-null response arrives before the screen is destroyed. A
     * null response or a network error never calls it.
     */
    public void getCoupon(String couponId, String shopId, CouponCallBack callBack) {
        showProgressDialog();
        retrofit.getCoupon(couponId, MMKVUtils.decodeString("userId"), "0", shopId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ZongHeBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ZongHeBean bean) {
                dismissProgressDialog();
                if (bean == null) {
                    Toast.makeText(RoomDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isDestory) {
                    return;
                }
                // The server's result text is shown whether or not the claim succeeded.
                Toast.makeText(RoomDetailActivity.this, bean.getResult(), Toast.LENGTH_SHORT).show();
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
                    Toast.makeText(RoomDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RoomDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }

    // 设置透明度的方法
    public void backgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole activity window. 0.5 dims it while the popup is open, and
        // 1 restores full opacity.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        this.getWindow().setAttributes(lp);
    }

}
