/*
 * Builds the user profile screen. On each resume it reads stored values from MMKV (post id,
 * userId, name, experience, points, membership name, avatar URL) and puts them into the injected
 * views, then getData requests the coupon list for the stored userId. A successful response
 * refills orderCouponBeans, and initInfo derives the total and claimable coupon counts from it.
 * All clickable panels share one onClick, which sends users without a stored userId to
 * LoginActivity for most entries. The isDestory flag is cleared in onResume and set in onDestroy
 * so that responses arriving after destruction leave the views alone.
 */
package com.elvevex.fuwuquapp.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.ChengJiuActivity;
import com.elvevex.fuwuquapp.activity.ETCListActivity;
import com.elvevex.fuwuquapp.activity.GaoSuServiceActivity;
import com.elvevex.fuwuquapp.activity.JiFenShopActivity;
import com.elvevex.fuwuquapp.activity.KaQuanActivity;
import com.elvevex.fuwuquapp.activity.KeFuActivity;
import com.elvevex.fuwuquapp.activity.LoginActivity;
import com.elvevex.fuwuquapp.activity.MyOrderActivity;
import com.elvevex.fuwuquapp.activity.PinPaiActivity;
import com.elvevex.fuwuquapp.activity.SettingActivity;
import com.elvevex.fuwuquapp.activity.UserInfoActivity;
import com.elvevex.fuwuquapp.activity.VipZhuanXiangActivity;
import com.elvevex.fuwuquapp.activity.WebViewActivity;
import com.elvevex.fuwuquapp.base.BaseFragment;
import com.elvevex.fuwuquapp.bean.CouponBean;
import com.elvevex.fuwuquapp.bean.YouHuiBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.server.activitys.AllCompanyMainActivity;
import com.elvevex.fuwuquapp.server.activitys.FuWuQuMainActivity;
import com.elvevex.fuwuquapp.server.activitys.OilStationMainActivity;
import com.elvevex.fuwuquapp.server.activitys.OilStation_CompanyMainActivity;
import com.elvevex.fuwuquapp.server.activitys.QiStationMainActivity;
import com.elvevex.fuwuquapp.server.activitys.QiStation_CompanyMainActivity;
import com.elvevex.fuwuquapp.server.activitys.StoreMainActivity;
import com.elvevex.fuwuquapp.server.activitys.ZhiShuCompanyMainActivity;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;
import com.elvevex.fuwuquapp.views.CircleImageView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_me)
public class MeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Five order status panels; each one opens MyOrderActivity with a different "tag" extra from 1
     * to 5, in the order they are declared here.
     */
    @ViewInject(R.id.ll_order_daizhifu)
    private LinearLayout ll_order_daizhifu;
    @ViewInject(R.id.ll_order_daichuli)
    private LinearLayout ll_order_daichuli;
    @ViewInject(R.id.ll_order_yichuli)
    private LinearLayout ll_order_yichuli;
    @ViewInject(R.id.ll_order_yituikuan)
    private LinearLayout ll_order_yituikuan;
    @ViewInject(R.id.ll_order_complete)
    private LinearLayout ll_order_complete;
    /**
     * Shows the stored "jifen" points value, or "0" when none is stored.
     */
    @ViewInject(R.id.tv_jifen)
    private TextView tv_jifen;
    @ViewInject(R.id.ll_login)
    private LinearLayout ll_login;
    @ViewInject(R.id.ll_userinfo)
    private LinearLayout ll_userinfo;
    @ViewInject(R.id.tv_login)
    private TextView tv_login;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.img_icon)
    private CircleImageView img_icon;
    /**
     * Visibility is set in onResume from the stored post id, and a click opens the management
     * screen chosen by that same id.
     */
    @ViewInject(R.id.tv_guanli)
    private TextView tv_guanli;
    @ViewInject(R.id.tv_vip)
    private TextView tv_vip;

    @ViewInject(R.id.ll_youhuiquan)
    private LinearLayout ll_youhuiquan;

    /**
     * Shows the number of coupons with no status as "N张可领", and is hidden when that number is
     * zero.
     */
    @ViewInject(R.id.tv_coupon_num)
    private TextView tv_coupon_num;
    /**
     * Shows the total number of coupons from the last successful load, whatever their status.
     */
    @ViewInject(R.id.tv_quan_num)
    private TextView tv_quan_num;

    @ViewInject(R.id.tv_jingyan)
    private TextView tv_jingyan;

    @ViewInject(R.id.ll_zhuanxiang)
    private LinearLayout ll_zhuanxiang;

    @ViewInject(R.id.ll_jingyan)
    private LinearLayout ll_jingyan;
    @ViewInject(R.id.ll_quanyi)
    private LinearLayout ll_quanyi;
    @ViewInject(R.id.ll_jifen)
    private LinearLayout ll_jifen;
    @ViewInject(R.id.ll_chengjiu)
    private LinearLayout ll_chengjiu;
    @ViewInject(R.id.ll_pinpai)
    private LinearLayout ll_pinpai;
    @ViewInject(R.id.ll_service)
    private LinearLayout ll_service;
    @ViewInject(R.id.ll_kefu)
    private LinearLayout ll_kefu;
    @ViewInject(R.id.ll_etc)
    private LinearLayout ll_etc;
    @ViewInject(R.id.ll_setting)
    private LinearLayout ll_setting;

    /**
     * Holds the coupon list from the last successful response. A failed response leaves the
     * previous contents and counts in place.
     */
    private List<CouponBean> orderCouponBeans = new ArrayList<>();
    /**
     * The subset of orderCouponBeans whose status is empty, rebuilt from scratch by initInfo after
     * each successful load.
     */
    private List<CouponBean> orderCouponBeansYes = new ArrayList<>();


    /**
     * Api proxy created in init; getData calls through it, so it must exist before the first
     * resume triggers a request.
     */
    private Api retrofit;
    /**
     * Set to true in onDestroy and back to false in onResume; the request callbacks check it
     * before touching the views.
     */
    private boolean isDestory = false;    //是否销毁



    @Override
    public void init() {
        super.init();
        // RetrofitManager builds the implementation of the Api interface used for the coupon
        // request.
        retrofit = new RetrofitManager().createReq(Api.class);

    }

    @Override
    public void onResume() {
        super.onResume();

        // The post id stored under "userPostId" drives both the visibility of tv_guanli here and
        // which screen onClick opens for it.
        String decodePostId = MMKVUtils.decodeString("userPostId");

        // Hide the management entry for these two post ids
        if (TextUtils.equals(decodePostId,"4bb36f0073ce409485bf632a4c8ba868")||TextUtils.equals(decodePostId,"8a5ac3c05f8d42e088e09194020615dd")){
            tv_guanli.setVisibility(View.GONE);
        }else {
            tv_guanli.setVisibility(View.VISIBLE);
        }

        String decodeUserId = MMKVUtils.decodeString("userId");
        // TextUtils.isEmpty is true for both null and "", so a missing userId and an empty one
        // both count as logged out and show the login panel.
        if (TextUtils.isEmpty(decodeUserId)){
            ll_login.setVisibility(View.VISIBLE);
            ll_userinfo.setVisibility(View.GONE);
        }else {
            ll_login.setVisibility(View.GONE);
            ll_userinfo.setVisibility(View.VISIBLE);
        }

        // The stored name is shown as it is, with no default when it is missing.
        tv_name.setText(MMKVUtils.decodeString("userName"));

        String jingyan = MMKVUtils.decodeString("jingyan");
        // An empty or missing experience value is displayed as "0"; otherwise the stored value is
        // read again and shown.
        tv_jingyan.setText(TextUtils.isEmpty(jingyan)?"0":MMKVUtils.decodeString("jingyan"));

        String jifen = MMKVUtils.decodeString("jifen");
        tv_jifen.setText(TextUtils.isEmpty(jifen)?"0":MMKVUtils.decodeString("jifen"));

        // The membership level name is shown directly from storage, with no fallback.
        tv_vip.setText(MMKVUtils.decodeString("huiyuanName"));

        String userIcon = MMKVUtils.decodeString("userIcon");
        // The avatar URL is loaded with tu as the placeholder and error image, and the drawable
        // that loads is set on img_icon in onResourceReady.
        Glide.with(getActivity()).load(userIcon)
                .placeholder(R.mipmap.tu)
                .error(R.mipmap.tu)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        img_icon.setImageDrawable(resource);
                    }
                });

        // Cleared here so the callbacks from the request below update the views again after the
        // fragment comes back.
        isDestory = false;
        getData();
    }

    /**
     * Returns at once when no network is available: no dialog, no toast, and the coupon counts
     * from the last load stay on screen. Otherwise it shows the progress dialog and runs the
     * request on the io scheduler, delivering the result on the main thread.
     */
    public void getData() {

        if (!NetworkUtils.isNetWorkAvailable(getActivity())){
            return;
        }

        showProgressDialog();

        // The stored userId goes into the request as it is, so the request is also sent when the
        // user is logged out.
        retrofit.getYHQList(MMKVUtils.decodeString("userId"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<YouHuiBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(YouHuiBean javaBeans) {
                        // The dialog is dismissed before any check, so it closes on every onNext
                        // path, including a null body.
                        dismissProgressDialog();
                        // A null body gets a failure toast and leaves the lists and counts
                        // unchanged.
                        if (javaBeans==null){
                            Toast.makeText(getActivity(),"获取数据失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // After onDestroy the response is dropped without updating the lists or
                        // the views.
                        if (isDestory){
                            return;
                        }

                        // The list is replaced only when success is the string "true"; an empty or
                        // missing list clears it. Otherwise the counts from the previous load stay
                        // on screen.
                        if (TextUtils.equals("true",javaBeans.getSuccess())){
                            orderCouponBeans.clear();
                            if (javaBeans.getCouponList()!=null){
                                orderCouponBeans.addAll(javaBeans.getCouponList());
                            }

                            // Counts are refreshed only on this success path, after the list has
                            // been refilled.
                            initInfo();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (isDestory){
                            return;
                        }
                        dismissProgressDialog();
                        // Timeouts are recognised by the class name in the throwable's string
                        // form, so a wrapped timeout whose toString does not contain that name
                        // gets the generic retry message.
                        if (e.toString().contains("SocketTimeoutException")){
                            Toast.makeText(getActivity(),"连接服务器超时",Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(getActivity(),"获取数据失败,请重试",Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Recomputes both counts from orderCouponBeans. For example, with 5 coupons of which 2 have an
     * empty status, tv_quan_num shows "5" and tv_coupon_num shows "2张可领"; if none has an empty
     * status, tv_coupon_num is hidden.
     */
    private void initInfo() {
        // Cleared first so that repeated loads do not add the same coupons twice to the claimable
        // list.
        orderCouponBeansYes.clear();
        int size = orderCouponBeans.size();
        // String concatenation turns the int count into the text shown.
        tv_quan_num.setText(""+size);
        // Coupons without a status are still available to claim
        for (CouponBean couponBean:orderCouponBeans){
            if (TextUtils.isEmpty(couponBean.getCouponStatus())){
                orderCouponBeansYes.add(couponBean);
            }
        }

        if (orderCouponBeansYes.size()>0){
            tv_coupon_num.setVisibility(View.VISIBLE);
            tv_coupon_num.setText(orderCouponBeansYes.size()+"张可领");
        }else {
            tv_coupon_num.setVisibility(View.GONE);
        }


    }

    @Override
    public void initEvent() {
        super.initEvent();
        ll_order_daizhifu.setOnClickListener(this);
        ll_order_daichuli.setOnClickListener(this);
        ll_order_yichuli.setOnClickListener(this);
        ll_order_yituikuan.setOnClickListener(this);
        ll_order_complete.setOnClickListener(this);
        ll_youhuiquan.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        ll_jifen.setOnClickListener(this);
        ll_userinfo.setOnClickListener(this);
        img_icon.setOnClickListener(this);
        tv_guanli.setOnClickListener(this);
        ll_zhuanxiang.setOnClickListener(this);

        ll_jingyan.setOnClickListener(this);
        ll_quanyi.setOnClickListener(this);
        ll_chengjiu.setOnClickListener(this);
        ll_pinpai.setOnClickListener(this);
        ll_service.setOnClickListener(this);
        ll_kefu.setOnClickListener(this);
        ll_etc.setOnClickListener(this);
        ll_setting.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_order_daizhifu://待支付
                String decodeUserId = MMKVUtils.decodeString("userId");
                if (TextUtils.isEmpty(decodeUserId)){
                    // Returning here skips opening the order screen; with a logged-out user only
                    // LoginActivity is started.
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                Intent intent1 = new Intent(getActivity(), MyOrderActivity.class);
                // The "tag" extra tells MyOrderActivity which of the five order panels was tapped;
                // the other panels pass 2 to 5.
                intent1.putExtra("tag",1);
                startActivity(intent1);
                break;
            case R.id.ll_order_daichuli://待处理
                String decodeUserId2 = MMKVUtils.decodeString("userId");
                if (TextUtils.isEmpty(decodeUserId2)){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                Intent intent2 = new Intent(getActivity(), MyOrderActivity.class);
                intent2.putExtra("tag",2);
                startActivity(intent2);
                break;
            case R.id.ll_order_yichuli://已处理
                String decodeUserId3 = MMKVUtils.decodeString("userId");
                if (TextUtils.isEmpty(decodeUserId3)){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                Intent intent3 = new Intent(getActivity(), MyOrderActivity.class);
                intent3.putExtra("tag",3);
                startActivity(intent3);
                break;
            case R.id.ll_order_yituikuan://已退款
                String decodeUserId4 = MMKVUtils.decodeString("userId");
                if (TextUtils.isEmpty(decodeUserId4)){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                Intent intent4 = new Intent(getActivity(), MyOrderActivity.class);
                intent4.putExtra("tag",4);
                startActivity(intent4);
                break;
            case R.id.ll_order_complete://已完成
                String decodeUserId5 = MMKVUtils.decodeString("userId");
                if (TextUtils.isEmpty(decodeUserId5)){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                Intent intent5 = new Intent(getActivity(), MyOrderActivity.class);
                intent5.putExtra("tag",5);
                startActivity(intent5);
                break;
            case R.id.ll_youhuiquan:
                String decodeUserId6 = MMKVUtils.decodeString("userId");
                if (TextUtils.isEmpty(decodeUserId6)){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                // The startActivity(Class) overload is not part of Fragment, so it comes from
                // BaseFragment.
                startActivity(KaQuanActivity.class);
                break;
            case R.id.tv_login:
                startActivity(LoginActivity.class);
                break;
            case R.id.ll_jifen:
                String decodeUserId7 = MMKVUtils.decodeString("userId");
                if (TextUtils.isEmpty(decodeUserId7)){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                startActivity(JiFenShopActivity.class);
                break;
            case R.id.img_icon:
                startActivity(UserInfoActivity.class);
                break;
            case R.id.tv_guanli:
                // Open the management screen that matches the user's post id
                String decodePostId = MMKVUtils.decodeString("userPostId");
                // Post ids are tested in this order and the first match wins; an id that matches
                // none of the lists opens nothing.
                if (TextUtils.equals(decodePostId,"7ea9e86f219c41b1849acb60d7b40c61")||
                        TextUtils.equals(decodePostId,"19626e6a980b41e1ab5f0156929dd85f")||
                        TextUtils.equals(decodePostId,"1206fc59c50345f6a0cc33e536f88518")||
                        TextUtils.equals(decodePostId,"ac6980b3f7564399acdf1796909c3b30")){
                    startActivity(StoreMainActivity.class);
                }else if (TextUtils.equals(decodePostId,"4e14d5a0d22a45929bcec33fb27258f1")){
                    startActivity(OilStationMainActivity.class);
                }else if (TextUtils.equals(decodePostId,"aa94978ebf454d4485deecf9f532c89e")||
                        TextUtils.equals(decodePostId,"b0c4f6b25432462a9d224bf18178c889")||
                        TextUtils.equals(decodePostId,"418b2a3aa7e34c54a22ff2cc6ec4a5d5")){
                    startActivity(OilStation_CompanyMainActivity.class);
                }else if (TextUtils.equals(decodePostId,"6a48f3b4834f40b0a97518c02c1efacd")){
                    startActivity(QiStationMainActivity.class);
                }else if (TextUtils.equals(decodePostId,"de4a37f74b3e4acea92e5e7b78daffaf")){
                    startActivity(QiStation_CompanyMainActivity.class);
                }else if (TextUtils.equals(decodePostId,"7c742cbb3b2048dd8239435b4e0a8927")||
                        TextUtils.equals(decodePostId,"68c70f1bda8f4bd5a209b2577c9119f4")||
                        TextUtils.equals(decodePostId,"6264a6a2235c445f9dae512786931631")||
                        TextUtils.equals(decodePostId,"54c1046caae94288a58804568b6ffcae")){
                    startActivity(FuWuQuMainActivity.class);
                }else if (TextUtils.equals(decodePostId,"526577a3d03143c3b909583cb6e02f94")||
                        TextUtils.equals(decodePostId,"def2352a84504e3399cd6f16cc625e14")||
                        TextUtils.equals(decodePostId,"b3bcada100924b47ba1c9f4270974e54")||
                        TextUtils.equals(decodePostId,"b75128c880b941fcab6321945a3c8ab5")||
                        TextUtils.equals(decodePostId,"00b073fc9cae4f4e9286ba94cbdca2ae")){
                    startActivity(ZhiShuCompanyMainActivity.class);
                }else if (TextUtils.equals(decodePostId,"57bd7b93847e43fe8acca4c79cce44ad")||
                        TextUtils.equals(decodePostId,"30404f611f8b44ba8f9de2b68fcb87e5")||
                        TextUtils.equals(decodePostId,"8a5ac3c05f8d42e088e09194020615dd")||
                        TextUtils.equals(decodePostId,"4e89bf566ea34655a6b685ce06934dfc")){
                    startActivity(AllCompanyMainActivity.class);
                }
                break;
            case R.id.ll_zhuanxiang:
                String decodeUserId8 = MMKVUtils.decodeString("userId");
                if (TextUtils.isEmpty(decodeUserId8)){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                startActivity(VipZhuanXiangActivity.class);
                break;
            case R.id.ll_jingyan:
                if (TextUtils.isEmpty(MMKVUtils.decodeString("userId"))){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                Intent intent8 = new Intent(getActivity(), WebViewActivity.class);
                // The stored experience value is appended as the jyValue query parameter, so a
                // stored value of 120 gives
                // "frontPage/app_html/html/member-rule.html?jyValue=120".
                intent8.putExtra("url","frontPage/app_html/html/member-rule.html"+"?jyValue="+MMKVUtils.decodeString("jingyan"));
                intent8.putExtra("title","经验值");
                startActivity(intent8);
                break;
            case R.id.ll_quanyi:
                if (TextUtils.isEmpty(MMKVUtils.decodeString("userId"))){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                Intent intent9 = new Intent(getActivity(), WebViewActivity.class);
                // Static page with no query parameters; only the title extra differs in form from
                // the experience entry.
                intent9.putExtra("url","frontPage/app_html/html/menber-benefits.html");
                intent9.putExtra("title","会员权益");
                startActivity(intent9);
                break;
            case R.id.ll_chengjiu:
                if (TextUtils.isEmpty(MMKVUtils.decodeString("userId"))){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                // Login-gated like the other user entries, but started with an explicit Intent
                // instead of the class overload.
                startActivity(new Intent(getActivity(),ChengJiuActivity.class));
                break;
            case R.id.ll_pinpai:
                // Opens without any login check, like the service, customer-service, ETC and
                // settings entries below.
                startActivity(PinPaiActivity.class);
                break;
            case R.id.ll_service:
                startActivity(GaoSuServiceActivity.class);
                break;
            case R.id.ll_kefu:
                startActivity(KeFuActivity.class);
                break;
            case R.id.ll_etc:
                startActivity(ETCListActivity.class);
                break;
            case R.id.ll_setting:
                startActivity(SettingActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so that coupon callbacks arriving later return early instead
        // of showing toasts or updating the views.
        isDestory = true;
    }
}
