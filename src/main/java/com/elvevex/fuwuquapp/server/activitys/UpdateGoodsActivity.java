/*
 * Edits an existing goods record. A GoodsBean passed in the "info" intent extra fills the form,
 * with each stored status, level and flag code shown as a Chinese label. The user changes fields
 * through popups, the photo album and an optional goods-code lookup that prefills the name fields.
 * submit() checks the fields, maps the labels back to codes, turns locally picked images into
 * Base64, and sends the result as Gson JSON through updateGoodsInfo. Several fields carry state
 * between these steps: picDatas, shopImgUrl, state, tuijian, idsType, merchantId and masterBean.
 * Each network callback checks isDestory and skips its toasts once the activity is destroyed.
 */
package com.elvevex.fuwuquapp.server.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.OneBigPictureActivity;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.CategoryBean;
import com.elvevex.fuwuquapp.bean.GoodsCodeBean;
import com.elvevex.fuwuquapp.bean.ImgBean;
import com.elvevex.fuwuquapp.bean.PopuwindowBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.http.RetrofitManager2;
import com.elvevex.fuwuquapp.interfaces.NewPopListCallBack;
import com.elvevex.fuwuquapp.interfaces.PhotoCallBack;
import com.elvevex.fuwuquapp.interfaces.PicCallBack;
import com.elvevex.fuwuquapp.interfaces.PopListCallBack;
import com.elvevex.fuwuquapp.param.AddGoodsParam;
import com.elvevex.fuwuquapp.server.CommonBean;
import com.elvevex.fuwuquapp.server.adapters.PicDeleteAdapter;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
import com.elvevex.fuwuquapp.utils.BitmapUtils;
import com.elvevex.fuwuquapp.utils.CommonUtils;
import com.elvevex.fuwuquapp.utils.DialogUtils;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;
import com.elvevex.fuwuquapp.utils.PopuWindowUtils;
import com.elvevex.fuwuquapp.views.GlideEngine;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

/**
 * 商品修改
 */
public class UpdateGoodsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for a camera result, handled in the last case of onActivityResult next to the
     * album codes 100, 101 and 102.
     */
    private static final int PHOTO_CAMARE = 8;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;

    @ViewInject(R.id.ll_shangjia)
    private LinearLayout ll_shangjia;

    @ViewInject(R.id.tv_shangjia)
    private TextView tv_shangjia;

    @ViewInject(R.id.ll_type)
    private LinearLayout ll_type;

    @ViewInject(R.id.tv_type)
    private TextView tv_type;

    @ViewInject(R.id.et_bianma)
    private EditText et_bianma;

    @ViewInject(R.id.et_tiaoma)
    private EditText et_tiaoma;

    @ViewInject(R.id.et_jiancheng)
    private EditText et_jiancheng; //简称

    @ViewInject(R.id.ll_type_peisong)
    private LinearLayout ll_type_peisong; //自取、配送

    @ViewInject(R.id.tv_type_peisong)
    private TextView tv_type_peisong;

    @ViewInject(R.id.et_number_ruku)
    private EditText et_number_ruku; //入库数量

    @ViewInject(R.id.et_unit_name)
    private EditText et_unit_name; //单位

    @ViewInject(R.id.et_number_yishou)
    private EditText et_number_yishou; //已售数量

    @ViewInject(R.id.et_number_kucun)
    private EditText et_number_kucun; //商品库存

    @ViewInject(R.id.et_price_new)
    private EditText et_price_new; //商品现价

    @ViewInject(R.id.et_price_yuan)
    private EditText et_price_yuan; //商品原价


    @ViewInject(R.id.ll_jifenduihuan)
    private LinearLayout ll_jifenduihuan; //积分兑换

    @ViewInject(R.id.tv_jifenduihuan)
    private TextView tv_jifenduihuan;

    @ViewInject(R.id.et_jifen)
    private EditText et_jifen; //消耗积分


    @ViewInject(R.id.ll_zhuanxiang)
    private LinearLayout ll_zhuanxiang; //专享会员

    @ViewInject(R.id.tv_zhuanxiang)
    private TextView tv_zhuanxiang;

    @ViewInject(R.id.et_price_vip)
    private EditText et_price_vip;//会员价


    @ViewInject(R.id.et_quancheng)
    private EditText et_quancheng;

    @ViewInject(R.id.et_guige)
    private EditText et_guige;

    @ViewInject(R.id.et_des)
    private EditText et_des;

    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;

    @ViewInject(R.id.tv_xiajia)
    private TextView tv_xiajia;

    @ViewInject(R.id.ll_goods_state)
    private LinearLayout ll_goods_state;

    @ViewInject(R.id.tv_goods_state)
    private TextView tv_goods_state;


    /**
     * One list shared by every single-choice popup; each click handler clears it and refills it
     * with its own options before showing the popup.
     */
    private List<String> dataPop = new ArrayList<>();
    /**
     * Options for the status popup only: "商品上架" maps to state "0" and anything else to "2".
     */
    private List<String> dataPopState = new ArrayList<>();

    /**
     * Rebuilt from datasType each time the category popup opens, so selections from an earlier
     * popup are not kept.
     */
    private List<PopuwindowBean> dataPopCheckBox = new ArrayList<>();
    /**
     * Filled by getGoodsType; stays empty until that request succeeds with a non-empty list, so
     * the category popup would then have no options.
     */
    private List<CategoryBean> datasType = new ArrayList<>();
    public String path = "";
    /**
     * Set in onDestroy; the Rx callbacks check it so they skip their toasts and screen updates
     * after the activity is gone.
     */
    private boolean isDestory = false;

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;


    @ViewInject(R.id.iv_shortimg)
    private ImageView iv_shortimg; //商品缩略图

    @ViewInject(R.id.img_delete)
    private ImageView img_delete; //删除图标

    private List<ImgBean> picDatas = new ArrayList<>();
    /**
     * File path read by the camera branch of onActivityResult; the image is rotated and saved back
     * to the same path.
     */
    private String imgName = "";

    private PicDeleteAdapter adapter = null;
    private String merchantId = ""; //商户ID
    private String goodsId = "";  //商品id
    /**
     * Category ids sent as goodsCategoryId: the stored value from the bean, or, after a popup
     * selection, the selected ids joined with a trailing comma, e.g. "3,7,".
     */
    private String idsType = ""; //商品种类id

    private GoodsBean goodsBean = null;
    /**
     * Status code sent as goodsStatus. initInfo sets it from the loaded status, and the off-shelf
     * button and the status popup overwrite it. It stays "" when the loaded status is not "0", "1"
     * or "2".
     */
    private String state = "";

    @ViewInject(R.id.tv_search)
    private TextView tv_search; //查询

    public PhotoCallBack callBack;
    /**
     * Either the server URL of the main image or a local file URI; an empty value means no main
     * image, which makes submit() stop and makes a tap on the thumbnail open the album instead.
     */
    private String shopImgUrl = ""; //商品主图url

    /**
     * Sent as by2. initInfo copies the stored raw value, and only the recommend popup turns it
     * into "1" or "2".
     */
    private String tuijian = "2"; //1推荐，2否
    @ViewInject(R.id.ll_tuijian)
    private LinearLayout ll_tuijian;  //是否推荐
    @ViewInject(R.id.tv_tuijian)
    private TextView tv_tuijian;

    /**
     * First row of the latest goods-code lookup; reset to null at the start of each search so a
     * failed or empty lookup clears the prefilled fields.
     */
    private GoodsCodeBean.HnjtappEtaBiMasterBean masterBean = null; //商品编码查询结果

    /**
     * Client used for category loading and the update request.
     */
    private Api retrofit;
    /**
     * Second client, used here only for the goods-code lookup.
     */
    private Api retrofit2;

    @Override
    public int initLayout() {
        return R.layout.activity_goods_update;
    }


    @Override
    public void init() {

        // May be null when the extra is missing; initInfo then returns early and the form keeps
        // only the merchant name read from MMKV.
        goodsBean = (GoodsBean) getIntent().getParcelableExtra("info");
        retrofit = new RetrofitManager().createReq(Api.class);
        retrofit2 = new RetrofitManager2().createReq(Api.class);
        // Four images per grid row.
        GridLayoutManager manage = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(manage);
        // The adapter calls back when its add tile is tapped. Each album pick adds one photo, and
        // this check caps the list at five: with four images one more can be added, and after that
        // further taps only show the toast.
        adapter = new PicDeleteAdapter(this, picDatas, new PicCallBack() {
            @Override
            public void callBack(String text) {

                if (picDatas != null && picDatas.size() >= 5) {
                    showToast("最多上传5张商品详情图片");
                    return;
                }

                // Request code 101 routes the picked photo to the detail-image branch of
                // onActivityResult.
                EasyPhotos.createAlbum(UpdateGoodsActivity.this, true, GlideEngine.getInstance())
                        .setFileProviderAuthority("com.elvevex.fuwuquapp.fileProvider")
                        .setCount(1)
                        .setPuzzleMenu(false)
                        .start(101);

            }
        });
        recyclerView.setAdapter(adapter);

        // Merchant name and id come from MMKV first; initInfo then overwrites the name with the
        // goods' own merchant name when a bean is present.
        tv_shangjia.setText(MMKVUtils.decodeString("merchantName"));
        merchantId = MMKVUtils.decodeString("merchantId");
        initInfo();

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Copies every field of goodsBean into the form and sets the view state that goes with it.
     * Codes are turned into labels here, and submit() turns the labels back into codes, so both
     * mappings must stay in step.
     */
    private void initInfo() {

        if (goodsBean == null) {
            return;
        }
        goodsId = goodsBean.getGoodsId(); // 商品id
        tv_shangjia.setText(goodsBean.getMerchantName());//所属商家
        tv_type.setText(goodsBean.getGoodsCategoryName());// 种类名称
        idsType = goodsBean.getGoodsCategoryId();//种类ids
        et_jiancheng.setText(goodsBean.getGoodsShortName());//商品简称

        //商品获取方式：1自取，2邮寄，0自取或邮寄
        if (TextUtils.equals(goodsBean.getGoodsObtainWay(), "1")) {
            tv_type_peisong.setText("自提");
        } else if (TextUtils.equals(goodsBean.getGoodsObtainWay(), "2")) {
            tv_type_peisong.setText("邮寄");
        } else {
            tv_type_peisong.setText("自提或邮寄");
        }
        //商品状态
        if (TextUtils.equals(goodsBean.getGoodsStatus(), "2")) {
            tv_submit.setText("重新上架");
            state = "0";
        } else if (TextUtils.equals(goodsBean.getGoodsStatus(), "1")) {
            state = "0";
            tv_xiajia.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(goodsBean.getGoodsStatus(), "0")) {
            tv_submit.setText("撤回");
            state = "2";
        }

        et_number_ruku.setText(goodsBean.getImportStock()); //入库数量
        et_unit_name.setText(goodsBean.getGoodsUnit());//单位
        et_number_yishou.setText(goodsBean.getSoldStock()); //已售数量
        et_number_kucun.setText(goodsBean.getGoodsStock());//库存
        et_price_new.setText(goodsBean.getGoodsNewPrice()); //商品新价格
        et_price_yuan.setText(goodsBean.getGoodsOldPrice());//原价

        // Only "0" and "1" set a label; any other value leaves the layout's default text, which
        // submit() then maps only if it equals one of the two labels exactly.
        if (TextUtils.equals(goodsBean.getEnableIntegralExchange(), "0")) {
            tv_jifenduihuan.setText("支持");
        } else if (TextUtils.equals(goodsBean.getEnableIntegralExchange(), "1")) {
            tv_jifenduihuan.setText("不支持");
        }

        // Levels 0 to 4 map to the same five labels the member popup offers; an unknown level
        // leaves the label unchanged.
        if (TextUtils.equals(goodsBean.getLevelId(), "0")) {
            tv_zhuanxiang.setText("非会员商品");
        } else if (TextUtils.equals(goodsBean.getLevelId(), "1")) {
            tv_zhuanxiang.setText("大众会员");
        } else if (TextUtils.equals(goodsBean.getLevelId(), "2")) {
            tv_zhuanxiang.setText("黄金会员");
        } else if (TextUtils.equals(goodsBean.getLevelId(), "3")) {
            tv_zhuanxiang.setText("铂金会员");
        } else if (TextUtils.equals(goodsBean.getLevelId(), "4")) {
            tv_zhuanxiang.setText("钻石会员");
        }

        et_jifen.setText(goodsBean.getSpendIntegralPer());//所需积分
        et_price_vip.setText(goodsBean.getVipPrice());//会员价
        et_quancheng.setText(goodsBean.getGoodsName()); //商品全称
        et_guige.setText(goodsBean.getGoodsStandards());//商品规格
        et_des.setText(goodsBean.getShortDes());//简短描述

        // The label shows "否" for any value other than "1", but tuijian keeps the raw stored value
        // until the user picks again.
        tuijian = goodsBean.getBy2();
        if (TextUtils.equals(goodsBean.getBy2(), "1")) {
            tv_tuijian.setText("是");
        } else {
            tv_tuijian.setText("否");
        }

        // by3 holds the goods code and by4 the barcode; submit() writes them back to the same
        // fields.
        et_bianma.setText(goodsBean.getBy3());
        et_tiaoma.setText(goodsBean.getBy4());

        // The placeholder image shows while the main image loads; shopImgUrl keeps the server URL
        // so submit() can tell that the image is already on the server.
        Glide.with(this).load(goodsBean.getGoodsShortImg()).placeholder(R.mipmap.tu).into(iv_shortimg);
        shopImgUrl = goodsBean.getGoodsShortImg();//图片url

        //商品详情图片列表
        if (goodsBean.getImgList() != null && goodsBean.getImgList().size() > 0) {
            picDatas.clear();
            picDatas.addAll(goodsBean.getImgList()); //图片列表
            adapter.setData(picDatas);
        }


    }

    @Override
    public void initView() {


    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        ll_type_peisong.setOnClickListener(this);
        ll_jifenduihuan.setOnClickListener(this);
        ll_zhuanxiang.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_xiajia.setOnClickListener(this);
        ll_goods_state.setOnClickListener(this);
        img_delete.setOnClickListener(this);
        iv_shortimg.setOnClickListener(this);
        ll_tuijian.setOnClickListener(this);
        tv_search.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Requests the category list for the current merchantId, the value set in init when init
        // has run before this.
        getGoodsType(); //获取商品类型
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //返回
            case R.id.ll_back:
                onBackPressed();
                break;
            //查询
            case R.id.tv_search:

                // The lookup uses the goods-code field (et_bianma), not the barcode field.
                String tiaoma1 = et_bianma.getText().toString().trim();
                if (TextUtils.isEmpty(tiaoma1)) {
                    showToast("请输入商品编码");
                    return;
                }
                searchCode(tiaoma1);

                break;
            //商品类型
            case R.id.ll_type:
                // Categories belong to a merchant, so the popup is refused while no merchant id is
                // known.
                if (TextUtils.isEmpty(merchantId)) {
                    Toast.makeText(this, "请先选择所属商家", Toast.LENGTH_SHORT).show();
                    return;
                }

                dataPopCheckBox.clear();
                for (CategoryBean typeBean : datasType) {
                    PopuwindowBean popuBean = new PopuwindowBean();
                    popuBean.title = typeBean.goodsCategoryName;
                    popuBean.id = typeBean.goodsCategoryId;
                    dataPopCheckBox.add(popuBean);
                }

                PopuWindowUtils.showPopuCheckBox(this, "商品种类", dataPopCheckBox, new NewPopListCallBack() {
                    @Override
                    public void callBack(List<PopuwindowBean> data) {
                        // Collects the ticked entries. Ticking A (id 3) and B (id 7) gives title
                        // "A,B," and ids "3,7,". The label drops the last comma ("A,B"), but
                        // idsType keeps "3,7,". With nothing ticked the popup stays open and a
                        // toast asks for a choice.
                        String title = "";
                        String ids = "";
                        for (PopuwindowBean bean : data) {
                            if (bean.isSelect) {
                                title += bean.title + ",";
                                ids += bean.id + ",";
                            }
                        }
                        if (TextUtils.isEmpty(title)) {
                            Toast.makeText(UpdateGoodsActivity.this, "请选择商品种类", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        idsType = ids;
                        String nextTitle = title.substring(0, title.length() - 1);
                        tv_type.setText(nextTitle);
                        PopuWindowUtils.dismissPop();
                    }
                });
                break;
            //是否自取，配送
            case R.id.ll_type_peisong:
                dataPop.clear();
                dataPop.add("自提");
                dataPop.add("邮寄");
                dataPop.add("自提或邮寄");
                PopuWindowUtils.showPopuNew(this, "是否自取", dataPop, new PopListCallBack() {
                    @Override
                    public void callBack(String text) {
                        // The label is the only record of this choice; submit() reads it back and
                        // maps it to the obtain-way code.
                        tv_type_peisong.setText(text);
                        PopuWindowUtils.dismissPop();
                    }
                });
                break;
            //积分兑换
            case R.id.ll_jifenduihuan:
                dataPop.clear();
                dataPop.add("支持");
                dataPop.add("不支持");
                PopuWindowUtils.showPopuNew(this, "积分兑换", dataPop, new PopListCallBack() {
                    @Override
                    public void callBack(String text) {
                        tv_jifenduihuan.setText(text);
                        PopuWindowUtils.dismissPop();
                    }
                });
                break;
            //是否推荐商品
            case R.id.ll_tuijian:
                dataPop.clear();
                dataPop.add("是");
                dataPop.add("否");
                PopuWindowUtils.showPopuNew(this, "是否设为推荐商品", dataPop, new PopListCallBack() {
                    @Override
                    public void callBack(String text) {
                        tv_tuijian.setText(text);

                        // Only the recommend popup changes tuijian; every other popup here stores
                        // its choice just as label text.
                        if (TextUtils.equals(text, "是")) {
                            tuijian = "1";
                        } else {
                            tuijian = "2";
                        }
                        PopuWindowUtils.dismissPop();
                    }
                });
                break;
            //专享会员
            case R.id.ll_zhuanxiang:
                dataPop.clear();
                dataPop.add("非会员商品");
                dataPop.add("大众会员");
                dataPop.add("黄金会员");
                dataPop.add("铂金会员");
                dataPop.add("钻石会员");
                PopuWindowUtils.showPopuNew(this, "会员专享", dataPop, new PopListCallBack() {
                    @Override
                    public void callBack(String text) {
                        tv_zhuanxiang.setText(text);
                        PopuWindowUtils.dismissPop();
                    }
                });
                break;

            //提交
            case R.id.tv_submit:
                // Both submit and off-shelf confirm first; cancelling only closes the dialog and
                // changes no state.
                DialogUtils.showDialog(this, "", "确定提交?", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        submit();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            //下架
            case R.id.tv_xiajia:  //确定下架
                DialogUtils.showDialog(this, "", "确定下架商品?", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // state must be "2" before submit() runs, since submit() reads it when
                        // building the request. If the upload then fails, state stays "2" for the
                        // next submit.
                        state = "2";
                        submit();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;

            //商品状态的修改
            case R.id.ll_goods_state:
                dataPopState.clear();
                dataPopState.add("商品上架");
                dataPopState.add("商品下架");
                // The status popup overwrites state directly, so a later tap on the submit button
                // sends the status chosen here instead of the one initInfo set.
                PopuWindowUtils.showPopuNew(this, "商品状态", dataPopState, new PopListCallBack() {
                    @Override
                    public void callBack(String text) {
                        tv_goods_state.setText(text);
                        if (TextUtils.equals(text, "商品下架")) {
                            state = "2";
                        } else {
                            state = "0";
                        }
                        PopuWindowUtils.dismissPop();
                    }
                });
                break;

            //图片编辑
            case R.id.img_delete:

                // Clearing shopImgUrl is what marks the main image as removed: submit() will then
                // refuse to send, and the next thumbnail tap opens the album (request 102).
                DialogUtils.showDialog(this, "", "确定删除图片?", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        shopImgUrl = "";
                        img_delete.setVisibility(View.GONE);
                        Glide.with(UpdateGoodsActivity.this).load(R.mipmap.tianjian).into(iv_shortimg);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

                break;
            case R.id.iv_shortimg:
                // An empty shopImgUrl means there is no image to view, so the tap picks one;
                // otherwise the current URL or file URI opens in the full-size viewer.
                if (TextUtils.isEmpty(shopImgUrl)) {
                    EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                            .setFileProviderAuthority("com.elvevex.fuwuquapp.fileProvider")
                            .setCount(1)
                            .setPuzzleMenu(false)
                            .start(102);
                } else {
                    Intent intent = new Intent(this, OneBigPictureActivity.class);
                    intent.putExtra("url", shopImgUrl);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 查询商品码
     */
    private void searchCode(String code) {

        masterBean = null;
        showProgressDialog();
        retrofit2.getGoodsInfo(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GoodsCodeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GoodsCodeBean bean) {

                        if (isDestory) {
                            return;
                        }

                        // The server message is shown for every non-null response. Only resCode
                        // "0" resets the form fields; any other code leaves the fields as they
                        // are.
                        dismissProgressDialog();
                        if (bean == null) {
                            Toast.makeText(UpdateGoodsActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        showToast(bean.getResMsg());
                        if (TextUtils.equals(bean.getResCode(), "0")) {

                            // A "0" response with an empty list leaves masterBean null, so
                            // initDataInfo clears the fields and leaves them editable.
                            if (bean.getHnjtappEtaBiMaster() != null && bean.getHnjtappEtaBiMaster().size() > 0) {
                                masterBean = bean.getHnjtappEtaBiMaster().get(0);
                            }
                            initDataInfo();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        // A timeout is recognised by the exception's text containing
                        // "SocketTimeoutException"; every other failure shows the generic error
                        // message.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(UpdateGoodsActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(UpdateGoodsActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * First clears the barcode, short name, full name, description and spec and makes them
     * editable. When a lookup row exists it refills them and locks the barcode and full name, so
     * those two match the lookup. The short name, full name and description all take the row's
     * item name.
     */
    private void initDataInfo() {
        et_tiaoma.setEnabled(true);
        et_quancheng.setEnabled(true);
        et_tiaoma.setText(null);
        et_jiancheng.setText(null);
        et_quancheng.setText(null);
        et_des.setText(null);
        et_guige.setText(null);
        if (masterBean != null) {
            et_tiaoma.setEnabled(false);
            et_quancheng.setEnabled(false);

            et_tiaoma.setText(masterBean.getFitemSubno());
            et_jiancheng.setText(masterBean.getFitemName());
            et_quancheng.setText(masterBean.getFitemName());
            et_des.setText(masterBean.getFitemName());
            et_guige.setText(masterBean.getFitemSize());
        }
    }

    /**
     * 提交
     */
    public void submit() {

        // Returns with no toast from this method when there is no network; any message would come
        // from NetworkUtils.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }

        String shangjia = tv_shangjia.getText().toString().trim();
        String type = tv_type.getText().toString().trim();
        String bianma = et_bianma.getText().toString().trim(); //商品编号
        String tiaoma = et_tiaoma.getText().toString().trim();

        String jiancheng = et_jiancheng.getText().toString().trim();
        String type_peisong = tv_type_peisong.getText().toString().trim();
        String ruku_number = et_number_ruku.getText().toString().trim();
        String unit_name = et_unit_name.getText().toString().trim();
        String yishou_number = et_number_yishou.getText().toString().trim();
        String kucun_number = et_number_kucun.getText().toString().trim();
        String price_new = et_price_new.getText().toString().trim();
        String price_yuan = et_price_yuan.getText().toString().trim();
        String jifenduihuan = tv_jifenduihuan.getText().toString().trim();
        String zhuanxiang = tv_zhuanxiang.getText().toString().trim();
        String jifen = et_jifen.getText().toString().trim();
        String price_vip = et_price_vip.getText().toString().trim();
        String trueName = et_quancheng.getText().toString().trim();
        String guige = et_guige.getText().toString().trim();
        String des = et_des.getText().toString().trim();

        if (TextUtils.isEmpty(shangjia)) {
            Toast.makeText(this, "请选择所属商家", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(type)) {
            Toast.makeText(this, "请选择所属商品种类", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(bianma)) {
            Toast.makeText(this, "请输入商品编码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(tiaoma)) {
            Toast.makeText(this, "请输入商品条码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(jiancheng)) {
            Toast.makeText(this, "请输入商品简称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(ruku_number)) {
            Toast.makeText(this, "请输入入库数量", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(unit_name)) {
            Toast.makeText(this, "请输入单位名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(yishou_number)) {
            Toast.makeText(this, "请输入已售数量", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(kucun_number)) {
            Toast.makeText(this, "请输入商品库存", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(price_new)) {
            Toast.makeText(this, "请输入商品现价", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(price_yuan)) {
            Toast.makeText(this, "请输入商品原价", Toast.LENGTH_SHORT).show();
            return;
        }
        // Points are required only when exchange is "支持", and a VIP price is required unless the
        // goods are "非会员商品"; otherwise empty values are still sent as they are.
        if (TextUtils.equals(jifenduihuan, "支持") && TextUtils.isEmpty(jifen)) {
            Toast.makeText(this, "请输入商品所需积分", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.equals(zhuanxiang, "非会员商品") && TextUtils.isEmpty(price_vip)) {
            Toast.makeText(this, "请输入会员价格", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(trueName)) {
            Toast.makeText(this, "请输入商品名称全称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(guige)) {
            Toast.makeText(this, "请输入商品规格", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(des)) {
            Toast.makeText(this, "请输入商品简单描述", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both image checks come last, so text field errors are reported first.
        if (TextUtils.isEmpty(shopImgUrl)) {
            Toast.makeText(this, "请添加商品缩略图片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (picDatas == null || picDatas.size() == 0) {
            Toast.makeText(this, "请添加商品详情图片", Toast.LENGTH_SHORT).show();
            return;
        }

        //商品获取方式：1自取，2邮寄，0自取或邮寄
        //积分兑换：0：支持, 1:不支持，levelId会员级别 0-非会员商品 1-大众会员 2-黄金会员 3-铂金会员 4-钻石会员
        AddGoodsParam param = new AddGoodsParam();
        // The user id comes from MMKV, while the merchant id is the field set in init or by the
        // merchant picker result (request 100).
        param.setUserId(MMKVUtils.decodeString("userId"));
        param.setGoodsId(goodsId);
        param.setMerchantId(merchantId);
        param.setMerchantName(shangjia);
        param.setGoodsCategoryId(idsType);
        param.setGoodsCategoryName(type);

        //商品简称
        param.setGoodsShortName(jiancheng);
        //商品获取方式
        if (TextUtils.equals(type_peisong, "自提")) {
            param.setGoodsObtainWay("1");
        } else if (TextUtils.equals(type_peisong, "邮寄")) {
            param.setGoodsObtainWay("2");
        } else {
            param.setGoodsObtainWay("0");
        }
        //入库数量
        param.setImportStock(ruku_number);
        //商品单位名称
        param.setGoodsUnit(unit_name);
        //已售数量
        param.setSoldStock(yishou_number);
        //商品库存
        param.setGoodsStock(kucun_number);
        //商品现价
        param.setGoodsNewPrice(price_new);
        //商品原价
        param.setGoodsOldPrice(price_yuan);
        //商品状态
        param.setGoodsStatus(state);

        //积分兑换
        if (TextUtils.equals(jifenduihuan, "支持")) {
            param.setEnableIntegralExchange("0");
        } else if (TextUtils.equals(jifenduihuan, "不支持")) {
            param.setEnableIntegralExchange("1");
        }
        //专享会员
        if (zhuanxiang.contains("非会员")) {
            param.setLevelId("0");
        } else if (zhuanxiang.contains("大众")) {
            param.setLevelId("1");
        } else if (zhuanxiang.contains("黄金")) {
            param.setLevelId("2");
        } else if (zhuanxiang.contains("铂金")) {
            param.setLevelId("3");
        } else if (zhuanxiang.contains("钻石")) {
            param.setLevelId("4");
        }
        //消耗积分
        param.setSpendIntegralPer(jifen);
        //会员价
        param.setVipPrice(price_vip);
        //商品名称全称
        param.setGoodsName(trueName);
        //商品规格
        param.setGoodsStandards(guige);
        //商品简单描述
        param.setShortDes(des);

        param.setBy2(tuijian); //1推荐，2否
        param.setBy3(bianma);//商品编码
        param.setBy4(tiaoma);//商品条码


        // buffer gathers Base64 data for newly picked images and bufferTemp gathers the ids of
        // server images to keep. For example, two server images with ids 12 and 15 plus one local
        // photo give notdeltImgIdList "12,15" and tupianList holding one Base64 string.
        StringBuffer buffer = new StringBuffer();
        StringBuffer bufferTemp = new StringBuffer();

        //已上传的图片保留其ID，本地新图片转为Base64，均以逗号分隔
        for (ImgBean bean : picDatas) {
            if (bean.getImgPath().startsWith("http")) {
                if (bufferTemp.length() == 0) {
                    bufferTemp.append(bean.getImgId());
                } else {
                    bufferTemp.append("," + bean.getImgId());
                }
            } else {
                // Each local image is opened and encoded on the calling thread before the request
                // starts, so the time this takes grows with the number and size of new photos.
                String temp = CommonUtils.bitmapToBase64(CommonUtils.openImage(this, bean.getImgPath()));
                if (buffer.length() == 0) {
                    buffer.append(temp);
                } else {
                    buffer.append("," + temp);
                }
            }
        }

        param.setTupianList(buffer.toString());
        param.setNotdeltImgIdList(bufferTemp.toString());
        // An unchanged server image is sent as an empty goodsShortImg; only a newly picked local
        // image is encoded.
        if (shopImgUrl.startsWith("http")) {
            param.setGoodsShortImg("");
        } else {
            param.setGoodsShortImg(CommonUtils.bitmapToBase64(CommonUtils.openImage(this, shopImgUrl)));
        }

        String parseJson = new Gson().toJson(param);
        showProgressDialog();

        retrofit.updateGoodsInfo(parseJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonBean bean) {
                        // The progress dialog closes before the isDestory check, and a null
                        // response shows a failure toast even then.
                        dismissProgressDialog();
                        if (bean == null) {
                            Toast.makeText(UpdateGoodsActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (isDestory) {
                            return;
                        }
                        Toast.makeText(UpdateGoodsActivity.this, bean.getResult(), Toast.LENGTH_SHORT).show();
                        // success is compared as the string "true". On success an empty String
                        // event goes to the default EventBus and the screen closes; on failure the
                        // server's result text is the only feedback.
                        if (TextUtils.equals(bean.getSuccess(), "true")) {
                            EventBus.getDefault().post("");
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(UpdateGoodsActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(UpdateGoodsActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Routes picker and camera results by request code: 100 gives a merchant, 101 a detail image,
     * 102 the main image, and PHOTO_CAMARE a photo taken with the camera. Each branch returns
     * early on a null Intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                if (data == null) {
                    return;
                }
                // The name is shown even when the id is empty; merchantId is overwritten either
                // way, which changes what the category check and submit() use.
                String name = data.getStringExtra("merchantName");
                merchantId = data.getStringExtra("merchantId");
                tv_shangjia.setText(name);


                if (TextUtils.isEmpty(merchantId)) {
                    return;
                }


                break;

            //获取多张图片
            case 101:
                if (data == null) {
                    return;
                }
                // The album returns its picks as a Parcelable list under this key; with
                // setCount(1) that list holds at most one photo.
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (resultPhotos != null && resultPhotos.size() > 0) {

                    for (Photo photo : resultPhotos) {
                        Uri uri = Uri.fromFile(new File(photo.path));
                        String path = uri.toString();

                        ImgBean bean = new ImgBean();
                        bean.setImgPath(path);
                        picDatas.add(bean);
                    }
                    adapter.setData(picDatas);
                }

                break;

            //商品主图
            case 102:


                if (data == null) {
                    return;
                }

                ArrayList<Photo> resultPhotos1 = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (resultPhotos1 != null && resultPhotos1.size() > 0) {

                    // Only the first photo is used; showing the delete icon lets the user clear
                    // shopImgUrl again.
                    Photo photo = resultPhotos1.get(0);
                    Uri uri = Uri.fromFile(new File(photo.path));
                    shopImgUrl = uri.toString();//返回的图片地址
                    Glide.with(this).load(shopImgUrl).placeholder(R.mipmap.tu).into(iv_shortimg);
                    img_delete.setVisibility(View.VISIBLE);
                }

                break;


            //获取拍照图片
            case PHOTO_CAMARE:  //拍照

                try {

                    // Decodes the image, rotates it by the degree BitmapUtils reads for the file,
                    // and saves it back over the same path. Only when the save succeeds is a file
                    // URI entry added to the grid. An IOException is only printed, so the grid
                    // stays unchanged.
                    Uri uri = Uri.fromFile(new File(imgName));
                    Bitmap tempBitmap = BitmapUtils.getBitmapFormUri(this, uri);
                    int degree = BitmapUtils.readPictureDegree(imgName);
                    tempBitmap = BitmapUtils.rotaingImageView(degree, tempBitmap);
                    boolean flag = CommonUtils.saveImage(tempBitmap, imgName);

                    if (flag) {
                        ImgBean bean = new ImgBean();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date(System.currentTimeMillis());

                        Uri uri2 = Uri.fromFile(new File(imgName));
                        String path2 = uri2.toString();
                        bean.setImgPath(path2);
                        picDatas.add(bean);
                        adapter.setData(picDatas);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 获取商品类型
     */
    private void getGoodsType() {
        showProgressDialog();
        retrofit.getGoodsType(merchantId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonBean bean) {
                        // As in submit(), the dialog closes and a null response shows a toast
                        // before the isDestory check.
                        dismissProgressDialog();
                        if (bean == null) {
                            Toast.makeText(UpdateGoodsActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }


                        if (isDestory) {
                            return;
                        }
                        if (TextUtils.equals(bean.getSuccess(), "true")) {
                            // The list is replaced only on success with a non-empty result; an
                            // empty or failed answer keeps whatever datasType already held.
                            if (bean.getGoodsCategoryList() != null && bean.getGoodsCategoryList().size() > 0) {
                                datasType.clear();
                                datasType.addAll(bean.getGoodsCategoryList());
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
                            Toast.makeText(UpdateGoodsActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(UpdateGoodsActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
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
        // The flag is set after super.onDestroy(); requests still running are not cancelled, their
        // callbacks just see the flag and skip their updates.
        isDestory = true;
    }
}
