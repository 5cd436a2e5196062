/*
 * Shows the details of one goods item, passed in the intent under "info", in read-only views and
 * lets the user approve or reject it. init reads the GoodsBean, creates the Api client, sets up a
 * 4-column image grid and then fills every view through initInfo. Each of the two bottom buttons
 * asks for confirmation in a dialog, sets state to "1" or "2" and calls submit. submit sends
 * userId, goodsId and state, toasts the server's result text, and on a "true" success returns
 * RESULT_OK and closes. The bottom bar with the two buttons is shown only when the goods status is
 * "0".
 */
package com.elvevex.fuwuquapp.server.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.OneBigPictureActivity;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.CategoryBean;
import com.elvevex.fuwuquapp.bean.ImgBean;
import com.elvevex.fuwuquapp.bean.PopuwindowBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.interfaces.PhotoCallBack;
import com.elvevex.fuwuquapp.server.CommonBean;
import com.elvevex.fuwuquapp.server.adapters.PicDeleteAdapter;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
import com.elvevex.fuwuquapp.utils.DialogUtils;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class GoodsShenHeActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_shangjia)
    private TextView tv_shangjia;

    @ViewInject(R.id.tv_type)
    private TextView tv_type;

    @ViewInject(R.id.tv_type_peisong)
    private TextView tv_type_peisong;

    @ViewInject(R.id.ll_bottom)
    private LinearLayout ll_bottom;

    @ViewInject(R.id.ll_shangjia)
    private LinearLayout ll_shangjia;

    @ViewInject(R.id.ll_goods_state)
    private LinearLayout ll_goods_state;

    @ViewInject(R.id.tv_goods_state)
    private TextView tv_goods_state;

    @ViewInject(R.id.et_number_ruku)
    private TextView et_number_ruku;

    @ViewInject(R.id.et_unit_name)
    private TextView et_unit_name;

    @ViewInject(R.id.et_number_yishou)
    private TextView et_number_yishou;

    @ViewInject(R.id.et_number_kucun)
    private TextView et_number_kucun;

    @ViewInject(R.id.iv_shortimg)
    private ImageView iv_shortimg;

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.et_price_new)
    private TextView et_price_new;

    @ViewInject(R.id.et_price_yuan)
    private TextView et_price_yuan;

    @ViewInject(R.id.ll_jifenduihuan)
    private LinearLayout ll_jifenduihuan;

    @ViewInject(R.id.tv_jifenduihuan)
    private TextView tv_jifenduihuan;

    @ViewInject(R.id.ll_zhuanxiang)
    private LinearLayout ll_zhuanxiang;

    @ViewInject(R.id.tv_zhuanxiang)
    private TextView tv_zhuanxiang;

    @ViewInject(R.id.et_price_vip)
    private TextView et_price_vip;

    @ViewInject(R.id.et_tiaoma)
    private TextView et_tiaoma;

    @ViewInject(R.id.et_bianma)
    private TextView et_bianma;

    @ViewInject(R.id.et_des)
    private TextView et_des;

    @ViewInject(R.id.et_guige)
    private TextView et_guige;

    @ViewInject(R.id.et_quancheng)
    private TextView et_quancheng;

    @ViewInject(R.id.et_jifen)
    private TextView et_jifen;

    @ViewInject(R.id.tv_tuijian)
    private TextView tv_tuijian;

    @ViewInject(R.id.et_jiancheng)
    private TextView et_jiancheng;

    @ViewInject(R.id.ll_type)
    private LinearLayout ll_type;

    @ViewInject(R.id.ll_type_peisong)
    private LinearLayout ll_type_peisong;

    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;

    @ViewInject(R.id.tv_bohui)
    private TextView tv_bohui;

    private Api retrofit;

    private List<String> dataPop = new ArrayList<>();
    private List<String> dataPopState = new ArrayList<>();
    private List<PopuwindowBean> dataPopCheckBox = new ArrayList<>();

    private List<CategoryBean> datasType = new ArrayList<>();

    private static final int PHOTO_CAMARE = 8;
    public PhotoCallBack callBack;
    private boolean isDestory = false;
    public String path = "";

    private List<ImgBean> picDatas = new ArrayList<>();
    private String imgName = "";

    private PicDeleteAdapter adapter = null;
    private String merchantId = "";
    /**
     * Filled from goodsBean in initInfo; it stays empty when no bean was passed, and submit still
     * sends it as is.
     */
    private String goodsId = "";

    private String idsType  = "";

    /**
     * Source of every displayed value; when it is null, initInfo leaves all views as the layout
     * defines them.
     */
    private GoodsBean goodsBean = null;

    /**
     * Set to "1" or "2" by the confirm dialogs right before submit, and sent as the decision in
     * the request.
     */
    private String state = "";

    /**
     * Short-image URL kept so the click on iv_shortimg can open it in OneBigPictureActivity; empty
     * when no bean was passed.
     */
    private String shopImgUrl="";

    @Override
    public void init() {
        // getParcelableExtra returns null when the extra is absent, in which case initInfo skips
        // all of its work.
        goodsBean = getIntent().getParcelableExtra("info");

        retrofit = new RetrofitManager().createReq(Api.class);

        GridLayoutManager manager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(manager);
        // The image list is shared with the adapter, and initInfo refills that same list later.
        adapter = new PicDeleteAdapter(GoodsShenHeActivity.this,picDatas,null);
        recyclerView.setAdapter(adapter);

        // Merchant name from MMKV shown as a default; initInfo overwrites it with the bean's
        // merchant name when a bean exists.
        tv_shangjia.setText(MMKVUtils.decodeString("merchantName"));
        merchantId = MMKVUtils.decodeString("merchantId");


        // Must run after the adapter is created, because initInfo calls adapter.setData when the
        // bean has images.
        initInfo();

    }

    private void initInfo() {
        if(goodsBean!=null){

            goodsId = goodsBean.getGoodsId();
            tv_shangjia.setText(goodsBean.getMerchantName());
            tv_type.setText(goodsBean.getGoodsCategoryName());
            idsType = goodsBean.getGoodsCategoryId();

            et_jiancheng.setText(goodsBean.getGoodsShortName());
            // Only "1" and "2" get their own labels; any other obtain-way value, null included,
            // shows the combined label.
            if(TextUtils.equals(goodsBean.getGoodsObtainWay(),"1")){
                tv_type_peisong.setText("自提");
            }else if(TextUtils.equals(goodsBean.getGoodsObtainWay(),"2")){
                tv_type_peisong.setText("邮寄");
            }else{
                tv_type_peisong.setText("自提或邮寄");
            }

            //商品状态为0时才显示审核操作栏

            if(TextUtils.equals(goodsBean.getGoodsStatus(), "0")){
                ll_bottom.setVisibility(View.VISIBLE);
            }else {
                ll_bottom.setVisibility(View.GONE);
            }
            et_number_ruku.setText(goodsBean.getImportStock());
            et_unit_name.setText(goodsBean.getGoodsUnit());
            et_number_yishou.setText(goodsBean.getSoldStock());
            et_number_kucun.setText(goodsBean.getGoodsStock());



            et_price_new.setText(goodsBean.getGoodsNewPrice());
            et_price_yuan.setText(goodsBean.getGoodsOldPrice());

            // "0" shows the supported label and "1" the unsupported one; any other value leaves
            // the text from the layout.
            if(TextUtils.equals(goodsBean.getEnableIntegralExchange(),"0")){
                tv_jifenduihuan.setText("支持");
            }else if(TextUtils.equals(goodsBean.getEnableIntegralExchange(),"1")){
                tv_jifenduihuan.setText("不支持");
            }



            // Level ids "0" to "4" each map to a label; any other value leaves the text unchanged.
            if(TextUtils.equals(goodsBean.getLevelId(),"0")){
                tv_zhuanxiang.setText("非会员商品");
            }else if(TextUtils.equals(goodsBean.getLevelId(),"1")){
                tv_zhuanxiang.setText("大众会员");
            }else if(TextUtils.equals(goodsBean.getLevelId(),"2")){
                tv_zhuanxiang.setText("黄金会员");
            }else if(TextUtils.equals(goodsBean.getLevelId(),"3")){
                tv_zhuanxiang.setText("铂金会员");
            }else if(TextUtils.equals(goodsBean.getLevelId(),"4")){
                tv_zhuanxiang.setText("钻石会员");
            }


            et_jifen.setText(goodsBean.getSpendIntegralPer());
            et_price_vip.setText(goodsBean.getVipPrice());

            et_quancheng.setText(goodsBean.getGoodsName());
            et_guige.setText(goodsBean.getGoodsStandards());
            et_des.setText(goodsBean.getShortDes());

            // Only "1" gives the yes label; any other value, null included, gives no.
            if(TextUtils.equals(goodsBean.getBy2(),"1")){
                tv_tuijian.setText("是");
            }else{
                tv_tuijian.setText("否");
            }

            et_bianma.setText(goodsBean.getBy3());
            et_tiaoma.setText(goodsBean.getBy4());


            // Shows a placeholder while the image loads, and the same URL is kept in shopImgUrl
            // for the full-size view.
            Glide.with(this).load(goodsBean.getGoodsShortImg()).placeholder(R.mipmap.tu).into(iv_shortimg);
            shopImgUrl = goodsBean.getGoodsShortImg();
            // The grid is refilled only when the bean carries at least one image; otherwise
            // picDatas stays as it was (empty at start).
            if(goodsBean.getImgList()!=null&&goodsBean.getImgList().size()>0){
                picDatas.clear();
                picDatas.addAll(goodsBean.getImgList());
                adapter.setData(picDatas);
            }

        }


    }

    @Override
    public void initEvent() {
        // All four views share onClick, which dispatches on the view id.
        ll_back.setOnClickListener(this);
        iv_shortimg.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_bohui.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                // Leaves without calling setResult, so a caller started for result gets no
                // RESULT_OK.
                onBackPressed();
                break;

            case R.id.tv_bohui:
                // state is assigned only inside the confirm callback, so cancelling leaves state
                // and the server untouched.
                DialogUtils.showDialog(this, "", "确定驳回商品?",
                        "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Reject decision value; submit reads state when it builds the
                                // request.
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

            case R.id.tv_submit:
                DialogUtils.showDialog(this, "", "确定审核商品?",
                        "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Approve decision value, read by submit in the same way.
                                state = "1";
                                submit();

                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;

            case R.id.iv_shortimg:
                // Passes the kept short-image URL under "url".
                Intent intent01 = new Intent(this, OneBigPictureActivity.class);
                intent01.putExtra("url", shopImgUrl);
                startActivity(intent01);
                break;

        }
    }


    public void submit(){
        // Without network it returns silently, with no message and no progress dialog.
        if(!NetworkUtils.isNetWorkAvailable(this)){
            return;
        }
        showProgressDialog();
        // userId comes from MMKV storage, goodsId and state from this activity's fields, so state
        // must be set before this call.
        retrofit.getGoodsShenhe(MMKVUtils.decodeString("userId"),goodsId,state)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(CommonBean info) {
                        dismissProgressDialog();
                        // A null reply toasts a generic failure and stops before any result is
                        // set.
                        if(info==null){
                            Toast.makeText(GoodsShenHeActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(isDestory){
                            return;
                        }

                        // The server's result text is shown for every non-null reply, whether it
                        // reports success or not.
                        Toast.makeText(GoodsShenHeActivity.this, info.getResult(), Toast.LENGTH_SHORT).show();
                        // Only a "true" success sets RESULT_OK and closes; on a refusal the screen
                        // stays open so the user can try again.
                        if(TextUtils.equals(info.getSuccess(),"true")){
                            setResult(RESULT_OK);
                            finish();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(isDestory){
                            return;
                        }
                        dismissProgressDialog();
                        // Timeouts are recognised by the exception class name in its string form;
                        // every other error shows the generic message.
                        if(e.toString().contains("SocketTimeoutException")){
                            Toast.makeText(GoodsShenHeActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(GoodsShenHeActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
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
        // Response callbacks check this flag and skip UI work after the activity has been
        // destroyed.
        isDestory = true;
    }

    @Override
    public void initData() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_goods_shenhe;
    }

    @Override
    public void initView() {

    }
}
