/*
 * Shows one goods item priced in points and lets the user pick a quantity and go on to the order
 * screen. init sets up two lists and reads the item id from the intent. initData calls getData,
 * which fetches the detail with the stored lng/lat and hands the returned GoodsBean to initInfo to
 * fill the views. initInfo also caches price, merchant id and phone, so the submit, merchant and
 * phone clicks rely on a response having arrived. isDestory lets late network callbacks skip UI
 * work once the screen is destroyed.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.GoodsDetailPicAdapter;
import com.elvevex.fuwuquapp.adapter.JiFenGoodsTuiJianAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.ImgBean;
import com.elvevex.fuwuquapp.bean.ZongHeBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
import com.elvevex.fuwuquapp.utils.DoubleUtils;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/*
* 积分商品详情
* */
public class JiFenGoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.ll_bianlidian)
    private LinearLayout ll_bianlidian;
    @ViewInject(R.id.tv_desc)
    private TextView tv_desc;
    @ViewInject(R.id.tv_name_bianlidian)
    private TextView tv_name_bianlidian;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerview;
    @ViewInject(R.id.recyclerView_pic)
    private RecyclerView recyclerView_pic;
    private JiFenGoodsTuiJianAdapter mAdapter;
    private GoodsDetailPicAdapter mAdapterPic;
    private List<GoodsBean> datas = new ArrayList<>();
    private List<ImgBean> datasPic = new ArrayList<>();
    @ViewInject(R.id.iv_add)
    private ImageView iv_add;
    @ViewInject(R.id.iv_remove)
    private ImageView iv_remove;
    @ViewInject(R.id.tv_acount)
    private TextView tv_acount;
    @ViewInject(R.id.img_goods)
    private ImageView img_goods;
    /**
     * Quantity chosen by the user. It starts at 1 and can't drop below 1, because the remove click
     * returns while count is under 2.
     */
    private int count = 1;
    /**
     * Stays null until a successful response. The submit click dereferences it only after checking
     * price, and price is set only from this bean, so the check covers it.
     */
    private GoodsBean goodsBean = null;
    private ArrayList<GoodsBean> selectedList = new ArrayList<>();
    /**
     * Set in onDestroy and checked by both network callbacks, so a response that arrives after the
     * screen closes changes no views.
     */
    private boolean isDestory = false;
    private String distance;
    @ViewInject(R.id.ll_phone)
    private LinearLayout ll_phone;
    private String phone;

    @Override
    public void initView() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_detail_goods_jifen;
    }


    private Api retrofit;
    private String price;
    private String id_bianlidian;
    private String name_bianlidian;

    @Override
    public void init() {
        // Makes the status bar transparent with dark icons and lets content draw beneath it.
        ImmersionBar.with(this).statusBarDarkFont(true).fitsSystemWindows(false).statusBarColor(R.color.tran).init();
        retrofit = new RetrofitManager().createReq(Api.class);
        // The item id that getData sends with the detail request.
        id = getIntent().getStringExtra("id");
        // Lays out the recommendation list three items per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mRecyclerview.setLayoutManager(manager);
        mAdapter = new JiFenGoodsTuiJianAdapter(this, datas);
        mRecyclerview.setAdapter(mAdapter);

        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        recyclerView_pic.setLayoutManager(manager1);
        mAdapterPic = new GoodsDetailPicAdapter(this, datasPic);
        recyclerView_pic.setAdapter(mAdapterPic);

        // Fixed size means adapter changes don't resize the lists themselves. Disabling nested
        // scrolling stops them from handling scroll gestures on their own.
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.setNestedScrollingEnabled(false);
        recyclerView_pic.setHasFixedSize(true);
        recyclerView_pic.setNestedScrollingEnabled(false);
    }

    private String id;

    @Override
    public void initData() {
        getData();
    }

    public void getData() {
        // With no network the method returns silently: no toast and no progress dialog.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        // The first argument is sent as an empty string, and the location comes from values stored
        // under "lng" and "lat".
        retrofit.getGoodsDetail("",id,MMKVUtils.decodeString("lng"),MMKVUtils.decodeString("lat"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ZongHeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ZongHeBean info) {
                        // The dialog is closed before any check, so a null or unsuccessful
                        // response still clears it.
                        dismissProgressDialog();
                        if (info == null) {
                            Toast.makeText(JiFenGoodsDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) return;
                        // Success is the string "true". Any other value, or missing details,
                        // leaves the screen unchanged with no message.
                        if (TextUtils.equals(info.getSuccess(), "true")) {
                            if (info.getGoodsDetails() != null) {
                                goodsBean = info.getGoodsDetails();
                                initInfo();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) return;
                        dismissProgressDialog();
                        // A timeout is detected by the exception's text, so a timeout shows the
                        // timeout string and every other error shows the general one.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(JiFenGoodsDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(JiFenGoodsDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initInfo() {
        if (goodsBean!=null){
            // The per-unit points price is kept as text. The submit click parses it, so it must be
            // numeric.
            price = goodsBean.getSpendIntegralPer();
            name_bianlidian = goodsBean.getMerchantName();
            id_bianlidian = goodsBean.getMerchantId();
            distance = goodsBean.getDistance();
            phone = goodsBean.getContactTel();
            tv_name_bianlidian.setText(name_bianlidian);
            tv_desc.setText(goodsBean.getShortDes());
            tv_title.setText(TextUtils.isEmpty(goodsBean.getGoodsShortName()) ? "" : goodsBean.getGoodsShortName());
            // A price of "50" shows as "50  积分", and an empty price shows nothing.
            tv_price.setText(TextUtils.isEmpty(goodsBean.getSpendIntegralPer()) ? "" : goodsBean.getSpendIntegralPer()+"  积分");
            Glide.with(this).load(goodsBean.getGoodsShortImg()).placeholder(R.mipmap.tu).into(img_goods);

            datasPic.clear();
            // If the response has no images, the picture adapter is not refreshed.
            if (goodsBean.getImgList() != null && goodsBean.getImgList().size() > 0) {
                datasPic.addAll(goodsBean.getImgList());

                mAdapterPic.setDatas(datasPic);
            }
        }
    }

    @Override
    public void initEvent() {
        img_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        iv_remove.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        ll_bianlidian.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.iv_add:
                count++;
                tv_acount.setText(count + "");
                break;
            case R.id.iv_remove:
                // At count 1 the click returns early, so the minimum quantity is 1.
                if (count < 2) return;
                count--;
                tv_acount.setText(count + "");
                break;
            case R.id.tv_submit:
                //提交订单
                Intent intent = new Intent(this, JiFenGoodsOrderSubmitActivity.class);
                Bundle bundle = new Bundle();
                // Before the detail loads, price is empty and submit does nothing.
                if (TextUtils.isEmpty(price)) return;
                //totalmoney总钱数
                double money = Double.parseDouble(price) * count;
                bundle.putString("totalmoney", DoubleUtils.format(money));

                // The bean carries the chosen quantity. It goes to the order screen both as a
                // one-item list under "sparse" and on its own under "info".
                goodsBean.setNum(count);
                selectedList.clear();
                selectedList.add(goodsBean);
                bundle.putParcelableArrayList("sparse", selectedList);
                bundle.putParcelable("info", goodsBean);
                intent.putExtras(bundle);
                startActivity(intent);

                break;
            case R.id.ll_bianlidian:
                //便利点
                Intent intentBianLiDian = new Intent(this, BianLiDianDetailActivity.class);
                // The merchant id comes from the loaded detail and is null if no response has
                // arrived.
                intentBianLiDian.putExtra("id", id_bianlidian);
                startActivity(intentBianLiDian);
                break;
            case R.id.ll_phone:
                // With no contact number the click is ignored. Otherwise the dialer opens with the
                // number filled in, and nothing is called automatically.
                if (TextUtils.isEmpty(phone)) return;
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is raised after the base teardown. Callbacks that run after this point return
        // early.
        isDestory = true;
    }
}
