/*
 * Lets a merchant user fill in and submit a form for a new goods item. The form has a thumbnail,
 * up to five detail pictures, and pop-up pickers for category, delivery mode, points exchange,
 * membership tier and recommendation. init wires the picture grid and reads merchant and post data
 * from MMKV, and initData fetches the category list for that merchant. onClick routes each tapped
 * row to a popup, a product-code lookup, the image album or submit, and picked images come back
 * through onActivityResult by request code. submit validates the fields, maps labels to codes,
 * Base64-encodes the images and posts the form as JSON.
 */
package com.elvevex.fuwuquapp.server.activitys;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.elvevex.fuwuquapp.bean.PicFileBean;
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
import com.elvevex.fuwuquapp.server.adapters.PicAdapter;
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
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

public class GoodsGuanLiActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(R.id.tv_shangjia)
    private TextView tv_shangjia;
    @ViewInject(R.id.tv_type)
    private TextView tv_type;
    @ViewInject(R.id.tv_type_peisong)
    private TextView tv_type_peisong;
    @ViewInject(R.id.tv_jifenduihuan)
    private TextView tv_jifenduihuan;
    @ViewInject(R.id.tv_zhuanxiang)
    private TextView tv_zhuanxiang;
    @ViewInject(R.id.ll_jifenduihuan)
    private LinearLayout ll_jifenduihuan;
    @ViewInject(R.id.ll_tuijian)
    private LinearLayout ll_tuijian;
    @ViewInject(R.id.ll_type)
    private LinearLayout ll_type;
    @ViewInject(R.id.ll_type_peisong)
    private LinearLayout ll_type_peisong;
    @ViewInject(R.id.ll_zhuanxiang)
    private LinearLayout ll_zhuanxiang;
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.ll_shangjia)
    private LinearLayout ll_shangjia;

    @ViewInject(R.id.tv_search)
    private TextView tv_search;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_tuijian)
    private TextView tv_tuijian;
    @ViewInject(R.id.iv_shortimg)
    private ImageView iv_shortimg;
    @ViewInject(R.id.img_delete)
    private ImageView img_delete;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;


    @ViewInject(R.id.et_bianma) //商品编码
    private EditText et_bianma;
    @ViewInject(R.id.et_tiaoma)//商品条码
    private EditText et_tiaoma;
    @ViewInject(R.id.et_jiancheng)//商品简称
    private EditText et_jiancheng;
    @ViewInject(R.id.et_number_ruku)//入库数量
    private EditText et_number_ruku;
    @ViewInject(R.id.et_unit_name)//单位
    private EditText et_unit_name;
    @ViewInject(R.id.et_number_yishou)//已售数量
    private EditText et_number_yishou;
    @ViewInject(R.id.et_number_kucun)//商品库存
    private EditText et_number_kucun;
    @ViewInject(R.id.et_price_new)//商品现价
    private EditText et_price_new;
    @ViewInject(R.id.et_price_yuan)//商品原价
    private EditText et_price_yuan;
    @ViewInject(R.id.et_jifen)//所需积分
    private EditText et_jifen;
    @ViewInject(R.id.et_price_vip)//会员专享价格
    private EditText et_price_vip;
    @ViewInject(R.id.et_quancheng)//商品全称
    private EditText et_quancheng;
    @ViewInject(R.id.et_guige)//商品规格
    private EditText et_guige;
    @ViewInject(R.id.et_des)//简单描述
    private EditText et_des;

    /**
     * Shared option list for the single-choice popups; each handler clears and refills it before
     * showing its popup, so only the labels of the latest popup remain.
     */
    private List<String> dataPop = new ArrayList<>();

    /**
     * Rows for the multi-select category popup, rebuilt from datasType each time the category row
     * is tapped.
     */
    private List<PopuwindowBean> dataPopCheckBox = new ArrayList<>();

    /**
     * Categories of the current merchant, filled by getGoodsType and replaced only when a
     * successful, non-empty list arrives.
     */
    private List<CategoryBean> datasType = new ArrayList<>();
    public String path = "";
    /**
     * Set in onDestroy; the network callbacks check it and return before updating the form or
     * showing their usual toasts once the screen is gone.
     */
    private boolean isDestory = false;

    /**
     * Detail pictures as file Uri strings, shared with the PicAdapter grid; request 101 appends to
     * it, and submit requires at least one entry.
     */
    private List<PicFileBean> picDatas = new ArrayList<>();

    private String imgName = "";
    private PicAdapter adapter = null;
    /**
     * Sent with the form and to getGoodsType; filled from MMKV in init and replaced by request 100
     * results.
     */
    private String merchantId = "";
    /**
     * Comma-terminated ids of the chosen categories, e.g. "3,7," when ids 3 and 7 are ticked; sent
     * unchanged as the category id.
     */
    private String idsType = "";
    /**
     * File Uri string of the thumbnail; empty means none chosen, which makes a tap on the
     * thumbnail open the album instead of the preview.
     */
    private String shopImgUrl = "";
    /**
     * Recommendation flag sent as By2: "1" for yes and "2" for no, and "2" until the popup is
     * used.
     */
    private String tuijian = "2";

    private static final int PHOTO_CAMARE = 8;

    /**
     * Client from RetrofitManager, used for the category list and the add-goods call.
     */
    private Api retrofit = null;
    /**
     * Client from RetrofitManager2, used only for the product-code lookup.
     */
    private Api retrofit2 = null;

    public PhotoCallBack callBack;

    private GoodsCodeBean.HnjtappEtaBiMasterBean masterBean = null;    //查询商品信息后的实体类

    @Override
    public void init() {
        retrofit = new RetrofitManager().createReq(Api.class);
        retrofit2 = new RetrofitManager2().createReq(Api.class);
        // Four-column grid for the detail pictures.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(manager);
        // The adapter's callback runs when the user asks to add a picture. It refuses once five
        // are held and otherwise opens the album with request 101, limited to one picture, so
        // through this path the list grows by one per pick and stops at five.
        adapter = new PicAdapter(this, picDatas, new PicCallBack() {
            @Override
            public void callBack(String path) {
                if (picDatas != null && picDatas.size() >= 5) {
                    showToast("最多上传5张商品详情图片");
                    return;
                }
                EasyPhotos.createAlbum(GoodsGuanLiActivity.this, true, GlideEngine.getInstance())
                        .setFileProviderAuthority("com.elvevex.fuwuquapp.fileProvider")
                        .setCount(1).setPuzzleMenu(false)
                        .start(101);
            }
        });
        recyclerView.setAdapter(adapter);
        // The category row checks merchantId and refuses to open while it is empty.
        tv_shangjia.setText(MMKVUtils.decodeString("merchantName"));
        merchantId = MMKVUtils.decodeString("merchantId");
        // The grid sits inside the scrolling form, so its own nested scrolling is turned off and
        // the page scrolls as one.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Form setup depends on the user's post
        String userPostId = MMKVUtils.decodeString("userPostId");
        // Three fixed post ids each preset the delivery label. In the second and third cases the
        // title changes and the delivery row is hidden, so the label stays "自提" and submit sends
        // obtain way "1". In the first case the label is "自提或邮寄", which submit maps to "0". Any
        // other post id leaves the label at its layout value.
        if (TextUtils.equals(userPostId, "19626e6a980b41e1ab5f0156929dd85f")) {
            tv_type_peisong.setText("自提或邮寄");
            ll_type_peisong.setEnabled(true);
        }

        if (TextUtils.equals(userPostId, "1206fc59c50345f6a0cc33e536f88518")) {
            tv_title.setText("新增菜品");
            tv_type_peisong.setText("自提");
            ll_type_peisong.setVisibility(View.GONE);
        }

        if (TextUtils.equals(userPostId, "ac6980b3f7564399acdf1796909c3b30")) {
            tv_title.setText("新增客房");
            tv_type_peisong.setText("自提");
            ll_type_peisong.setVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        // Every listener here is this activity, so all taps arrive in onClick, which switches on
        // the view id.
        ll_back.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        ll_type_peisong.setOnClickListener(this);
        ll_jifenduihuan.setOnClickListener(this);
        ll_zhuanxiang.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        iv_shortimg.setOnClickListener(this);
        img_delete.setOnClickListener(this);
        ll_tuijian.setOnClickListener(this);
        tv_search.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The lookup needs a non-empty trimmed code; its reply refills the form through
            // searchCode and initDataInfo.
            case R.id.tv_search://查询商品
                String code = et_bianma.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入商品编码");
                    return;
                }
                searchCode(code);
                break;
            // After confirmation, shopImgUrl is emptied, the delete icon is hidden and the add
            // placeholder is restored. As a result submit will demand a new thumbnail and the next
            // tap opens the album again.
            case R.id.img_delete://删除图片
                DialogUtils.showDialog(this, "", "确定删除图片?", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        shopImgUrl = "";
                        img_delete.setVisibility(View.GONE);
                        Glide.with(GoodsGuanLiActivity.this).load(R.mipmap.tianjian).into(iv_shortimg);

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                break;
            // With no thumbnail the tap opens the album with request 102; once one is set, the tap
            // opens OneBigPictureActivity to show it, passing its Uri string as "url".
            case R.id.iv_shortimg: //商品缩略图
                if (TextUtils.isEmpty(shopImgUrl)) {
                    EasyPhotos.createAlbum(GoodsGuanLiActivity.this, true, GlideEngine.getInstance())
                            .setFileProviderAuthority("com.elvevex.fuwuquapp.fileProvider")
                            .setCount(1).setPuzzleMenu(false)
                            .start(102);
                } else {
                    Intent intent1 = new Intent(GoodsGuanLiActivity.this, OneBigPictureActivity.class);
                    intent1.putExtra("url", shopImgUrl);
                    startActivity(intent1);
                }
                break;
            case R.id.tv_submit:
                submit();
                break;
            case R.id.ll_back:
                onBackPressed();
                break;
            // The chosen label is kept only as text in tv_jifenduihuan; submit reads it back and
            // maps "支持" to "0" and "不支持" to "1".
            case R.id.ll_jifenduihuan:
                dataPop.clear();
                dataPop.add("支持");
                dataPop.add("不支持");

                PopuWindowUtils.showPopuNew(GoodsGuanLiActivity.this, "积分兑换", dataPop, new PopListCallBack() {
                    @Override
                    public void callBack(String name) {
                        tv_jifenduihuan.setText(name);
                        PopuWindowUtils.dismissPop();
                    }
                });
                break;

            // Besides setting the label, this popup updates the tuijian flag that submit sends.
            case R.id.ll_tuijian:
                dataPop.clear();
                dataPop.add("是");
                dataPop.add("否");
                PopuWindowUtils.showPopuNew(GoodsGuanLiActivity.this, "是否设为推荐商品", dataPop, new PopListCallBack() {
                    @Override
                    public void callBack(String name) {
                        tv_tuijian.setText(name);
                        if (TextUtils.equals(name, "是")) {
                            tuijian = "1";
                        } else {
                            tuijian = "2";
                        }
                        PopuWindowUtils.dismissPop();
                    }
                });
                break;
            // Categories need a merchant id. The popup lists datasType, so it has no rows if
            // getGoodsType has not delivered categories.
            case R.id.ll_type:
                if (TextUtils.isEmpty(merchantId)) {
                    Toast.makeText(this, "请先选择所属商家", Toast.LENGTH_SHORT).show();
                    return;
                }
                dataPopCheckBox.clear();
                for (CategoryBean bean : datasType) {
                    PopuwindowBean bean1 = new PopuwindowBean();
                    bean1.title = bean.goodsCategoryName;
                    bean1.id = bean.goodsCategoryId;
                    dataPopCheckBox.add(bean1);
                }
                PopuWindowUtils.showPopuCheckBox(GoodsGuanLiActivity.this, "商品种类", dataPopCheckBox, new NewPopListCallBack() {
                    @Override
                    public void callBack(List<PopuwindowBean> list) {
                        String name = "";
                        String ids = "";
                        // Builds display names and ids from the ticked rows; e.g. ticking titles A
                        // and B with ids 3 and 7 gives name "A,B," and ids "3,7,".
                        for (PopuwindowBean bean : list) {
                            if (bean.isSelect) {
                                name += bean.title + ",";
                                ids += bean.id + ",";
                            }
                        }
                        // With nothing ticked, a toast asks for a choice and the popup stays open,
                        // leaving the previous selection untouched.
                        if (TextUtils.isEmpty(name)) {
                            Toast.makeText(GoodsGuanLiActivity.this, "请选择商品种类", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        idsType = ids;
                        // Only the display name loses its last comma, giving "A,B" in the example,
                        // while idsType keeps "3,7,".
                        tv_type.setText(name.substring(0, name.length() - 1));
                        PopuWindowUtils.dismissPop();
                    }
                });
                break;
            // submit maps these labels to obtain-way codes: "自提" to "1", "邮寄" to "2" and "自提或邮寄"
            // to "0".
            case R.id.ll_type_peisong:
                dataPop.clear();
                dataPop.add("自提");
                dataPop.add("邮寄");
                dataPop.add("自提或邮寄");
                PopuWindowUtils.showPopuNew(GoodsGuanLiActivity.this, "是否自取", dataPop, new PopListCallBack() {
                    @Override
                    public void callBack(String name) {
                        tv_type_peisong.setText(name);
                        PopuWindowUtils.dismissPop();
                    }
                });
                break;
            // submit matches the tier label by substring to level ids 0 to 4 in this list's order.
            // Any label other than "非会员商品" makes the VIP price required.
            case R.id.ll_zhuanxiang:

                dataPop.clear();
                dataPop.add("非会员商品");
                dataPop.add("大众会员");
                dataPop.add("黄金会员");
                dataPop.add("铂金会员");
                dataPop.add("钻石会员");

                PopuWindowUtils.showPopuNew(GoodsGuanLiActivity.this, "会员专享", dataPop, new PopListCallBack() {
                    @Override
                    public void callBack(String name) {
                        tv_zhuanxiang.setText(name);
                        PopuWindowUtils.dismissPop();
                    }
                });
                break;

        }
    }


    //按商品编码查询商品信息
    private void searchCode(String code) {
        // masterBean is cleared first so that a successful reply without records leaves it null.
        // initDataInfo then empties and unlocks the fields instead of showing the previous
        // product.
        masterBean = null;
        showProgressDialog();
        retrofit2.getGoodsInfo(code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<GoodsCodeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(GoodsCodeBean response) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        if (response == null) {
                            Toast.makeText(GoodsGuanLiActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The server message is shown on every non-null reply, and the form is
                        // refilled only when resCode is "0". On other codes or a network error the
                        // fields keep their content while masterBean stays null.
                        showToast(response.getResMsg());

                        if (TextUtils.equals(response.getResCode(), "0")) {

                            if (response.getHnjtappEtaBiMaster() != null && response.getHnjtappEtaBiMaster().size() > 0) {
                                // Only the first record of the list is used.
                                masterBean = response.getHnjtappEtaBiMaster().get(0);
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
                        // The timeout message is chosen by searching the exception's text for
                        // "SocketTimeoutException"; every other failure gets the generic error
                        // string.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(GoodsGuanLiActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(GoodsGuanLiActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Clears barcode, short name, full name, description and spec, and re-enables barcode and full
     * name. When a record was found, it fills those fields and locks barcode and full name so
     * their values come from the lookup. The item name fills short name, full name and description
     * alike.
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


    @Override
    public void initData() {
        // The category request uses merchantId as it stands when this hook runs.
        getGoodsType();
    }

    public void submit() {
        // Without a network the method returns before reading or sending anything.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }

        String shopName = tv_shangjia.getText().toString().trim();
        String goodsType = tv_type.getText().toString().trim();
        String bianma = et_bianma.getText().toString().trim();
        String tiaoma = et_tiaoma.getText().toString().trim();
        String simpleName = et_jiancheng.getText().toString().trim();

        String zitiorkuaidi = tv_type_peisong.getText().toString().trim();
        String goodsImport = et_number_ruku.getText().toString().trim();
        String unitName = et_unit_name.getText().toString().trim();
        String yishou = et_number_yishou.getText().toString().trim();
        String kucun = et_number_kucun.getText().toString().trim();
        String newPrice = et_price_new.getText().toString().trim();
        String oldPrice = et_price_yuan.getText().toString().trim();
        String jifen = tv_jifenduihuan.getText().toString().trim();
        String zhuanxiang = tv_zhuanxiang.getText().toString().trim();
        String xuyaojifen = et_jifen.getText().toString().trim();
        String goodsPriceVip = et_price_vip.getText().toString().trim();
        String goodsFullName = et_quancheng.getText().toString().trim();
        String goodsGuige = et_guige.getText().toString().trim();
        String simpleDes = et_des.getText().toString().trim();
        // Each check stops at its first failure with a toast. The short name and the delivery,
        // points-exchange and tier labels are never checked directly.
        if (TextUtils.isEmpty(shopName)) {
            Toast.makeText(this, "请选择所属商家", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(goodsType)) {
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

        if (TextUtils.isEmpty(goodsImport)) {
            Toast.makeText(this, "请输入入库数量", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(unitName)) {
            Toast.makeText(this, "请输入单位名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(yishou)) {
            Toast.makeText(this, "请输入已售数量", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(kucun)) {
            Toast.makeText(this, "请输入商品库存", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(newPrice)) {
            Toast.makeText(this, "请输入商品现价", Toast.LENGTH_SHORT).show();
            return;

        }

        if (TextUtils.isEmpty(oldPrice)) {
            Toast.makeText(this, "请输入商品原价", Toast.LENGTH_SHORT).show();
            return;
        }

        // Points are required only when exchange is "支持", so an unset label skips this check.
        if (TextUtils.equals(jifen, "支持") && TextUtils.isEmpty(xuyaojifen)) {
            Toast.makeText(this, "请输入商品所需积分", Toast.LENGTH_SHORT).show();
            return;
        }

        // A VIP price is needed for every tier label except exactly "非会员商品", including an empty
        // label.
        if (!TextUtils.equals(zhuanxiang, "非会员商品") && TextUtils.isEmpty(goodsPriceVip)) {
            Toast.makeText(this, "请输入会员价格", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(goodsFullName)) {
            Toast.makeText(this, "请输入商品名称全称", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(goodsGuige)) {
            Toast.makeText(this, "请输入商品规格", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(simpleDes)) {
            Toast.makeText(this, "请输入商品简单描述", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(shopImgUrl)) {
            Toast.makeText(this, "请添加商品缩略图片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (picDatas == null || picDatas.size() == 0) {
            Toast.makeText(this, "请添加商品详情图片", Toast.LENGTH_SHORT).show();
            return;
        }
        AddGoodsParam param = new AddGoodsParam();
        param.setUserId(MMKVUtils.decodeString("userId"));
        param.setMerchantId(merchantId);
        param.setMerchantName(shopName);
        param.setGoodsCategoryId(idsType);
        param.setGoodsCategoryName(goodsType);
        param.setGoodsShortName(simpleName);

        // Any label other than "自提" or "邮寄", including "自提或邮寄", gives obtain way "0".
        if (TextUtils.equals(zitiorkuaidi, "自提")) {
            param.setGoodsObtainWay("1");
        } else if (TextUtils.equals(zitiorkuaidi, "邮寄")) {
            param.setGoodsObtainWay("2");
        } else {
            param.setGoodsObtainWay("0");
        }

        param.setImportStock(goodsImport);
        param.setGoodsUnit(unitName);
        param.setSoldStock(yishou);
        param.setGoodsStock(kucun);
        param.setGoodsNewPrice(newPrice);
        param.setGoodsOldPrice(oldPrice);
        // If the label is neither value, EnableIntegralExchange is left unset.
        if (TextUtils.equals(jifen, "支持")) {
            param.setEnableIntegralExchange("0");
        } else if (TextUtils.equals(jifen, "不支持")) {
            param.setEnableIntegralExchange("1");
        }
        // "非会员" is tested first, giving "0"; then 大众 gives 1, 黄金 2, 铂金 3 and 钻石 4, and no match
        // leaves levelId unset.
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
        // Points and VIP price are sent even when empty or not required.
        param.setSpendIntegralPer(xuyaojifen);
        param.setVipPrice(goodsPriceVip);
        param.setGoodsName(goodsFullName);
        param.setGoodsStandards(goodsGuige);
        param.setShortDes(simpleDes);
        // By2, By3 and By4 carry the recommendation flag, the product code and the barcode.
        param.setBy2(tuijian);
        param.setBy3(bianma);  //商品编码
        param.setBy4(tiaoma);  //商品条码

        // Each detail image is opened from its Uri string and passed to
        // CommonUtils.bitmapToBase64. The results are joined with a comma after each one, so two
        // images give "b1,b2,".
        String imgList = "";
        for (PicFileBean picFileBean : picDatas) {    //详情图片转字符串
            String base = CommonUtils.bitmapToBase64(CommonUtils.openImage(GoodsGuanLiActivity.this, picFileBean.imgPath));
            imgList = imgList + base + ",";
        }
        param.setTupianList(imgList);
        // The thumbnail goes through the same conversion as a single string.
        param.setGoodsShortImg(CommonUtils.bitmapToBase64(CommonUtils.openImage(this, shopImgUrl)));
        Gson gson = new Gson();

        // The whole parameter object is serialized with Gson and sent as one JSON string.
        showProgressDialog();
        retrofit.addGoodsInfo(gson.toJson(param)).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Observer<CommonBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(CommonBean response) {
                dismissProgressDialog();
                if (response == null) {
                    Toast.makeText(GoodsGuanLiActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isDestory) {
                    return;
                }
                Toast.makeText(GoodsGuanLiActivity.this, response.getResult(), Toast.LENGTH_SHORT).show();
                // On success an empty-string event is posted to the default EventBus, reaching
                // subscribers of String events, and the screen closes. Otherwise the server's
                // result text is shown and the form stays open for correction.
                if (TextUtils.equals(response.getSuccess(), "true")) {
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
                    Toast.makeText(GoodsGuanLiActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(GoodsGuanLiActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are 100 for a merchant switch, 101 for a detail picture and 102 for the
        // thumbnail. When no data comes back, the method returns without changes.
        switch (requestCode) {

            case 100:   //切换商家
                if (data == null) {
                    return;
                }
                String name = data.getStringExtra("merchantName");
                // The new merchant id replaces the one used by the category check and by submit;
                // categories are not fetched again here.
                merchantId = data.getStringExtra("merchantId");
                tv_shangjia.setText(name);
                if (TextUtils.isEmpty(merchantId)) {

                }
                break;

            case 101:
                //选择图片
                if (data == null) {
                    return;
                }
                // EasyPhotos returns its picks under "keyOfEasyPhotosResult". Each path becomes a
                // file Uri string, the form that submit later hands to CommonUtils.openImage.
                ArrayList<Photo> selectedPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (selectedPhotos != null && selectedPhotos.size() > 0) {
                    String pahtOld = "";
                    for (Photo photo : selectedPhotos) {
                        File file = new File(photo.path);
                        pahtOld = Uri.fromFile(file).toString();
                        PicFileBean fileBean = new PicFileBean();
                        fileBean.imgPath = pahtOld;
                        picDatas.add(fileBean);
                    }
                    // The adapter gets the same list object so the grid shows the new picture.
                    adapter.setData(picDatas);
                }
                break;

            case 102:
                //选择图片
                if (data == null) {
                    return;
                }
                ArrayList<Photo> selectedPhotos2 = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (selectedPhotos2 != null && selectedPhotos2.size() > 0) {
                    // Only the first pick is used; it replaces any earlier thumbnail, and the
                    // delete icon appears.
                    File file = new File(selectedPhotos2.get(0).path);
                    shopImgUrl = Uri.fromFile(file).toString();
                    Glide.with(this).load(shopImgUrl).placeholder(R.mipmap.tu).into(iv_shortimg);
                    img_delete.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    private void getGoodsType() {
        showProgressDialog();
        retrofit.getGoodsType(merchantId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommonBean response) {
                        dismissProgressDialog();
                        if (response == null) {
                            Toast.makeText(GoodsGuanLiActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        // Only a successful reply with at least one category replaces datasType;
                        // otherwise the earlier list stays.
                        if (TextUtils.equals(response.getSuccess(), "true") && response.getGoodsCategoryList() != null && response.getGoodsCategoryList().size() > 0) {
                            datasType.clear();
                            datasType.addAll(response.getGoodsCategoryList());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(GoodsGuanLiActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(GoodsGuanLiActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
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
        // The flag is raised after the base teardown; replies arriving afterwards see it and skip
        // their form updates.
        isDestory = true;
    }

    @Override
    public int initLayout() {
        return R.layout.activity_goods_guanli;
    }

    @Override
    public void initView() {
    }
}
