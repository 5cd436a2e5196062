/*
 * Signs a user in with phone and password, or starts a WeChat authorization request. onClick
 * routes each control. The eye toggles how the password field shows its text, and the login button
 * runs submit, which checks both fields before getData sends the request off the main thread and
 * handles the answer on it. A successful answer goes through saveUser, which fills MMKV and
 * restores the user's cart, and then the screen returns RESULT_OK. The isDestory flag keeps an
 * answer that arrives late from acting on a closed screen.
 */
package com.elvevex.fuwuquapp.activity;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.LoginBean;
import com.elvevex.fuwuquapp.bean.ShopCarBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;
import com.elvevex.fuwuquapp.wxapi.WeChatPay;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.xutils.view.annotation.ViewInject;

/**
 * Sign in with phone and password. On success the user is cached in MMKV (the same keys
 * MainActivity refreshes at start, plus "userPwd" for the silent re-login and "userPostId" for the
 * staff screens), the user's cart saved at sign-out comes back, and the screen closes with RESULT_OK.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;
    @ViewInject(R.id.ll_eye)
    private LinearLayout ll_eye;
    @ViewInject(R.id.iv_eye)
    private TextView iv_eye;
    @ViewInject(R.id.tv_login)
    private TextView tv_login;
    @ViewInject(R.id.tv_zhuce)
    private TextView tv_zhuce;
    @ViewInject(R.id.tv_forget)
    private TextView tv_forget;
    @ViewInject(R.id.tv_weixin)
    private TextView tv_weixin;
    /**
     * This is created in init, so getData relies on init having run before any login tap.
     */
    private Api retrofit;
    /**
     * This is true while the password is shown in clear text. It starts false (hidden) and flips
     * on each tap of the eye.
     */
    private boolean isCanSee = false;
    /**
     * onDestroy sets this, and the request callbacks check it so that an answer arriving after the
     * screen has closed does nothing more.
     */
    private boolean isDestory = false;

    @Override
    public int initLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void init() {
        // One Api instance serves every login attempt made from this screen.
        retrofit = new RetrofitManager().createReq(Api.class);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        ll_eye.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_zhuce.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        tv_weixin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_eye:
                isCanSee = !isCanSee;
                if (isCanSee) {
                    // The shown state uses the visible-password variation, and the hidden state
                    // uses the text class with the password variation.
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_eye.setBackgroundResource(R.mipmap.eye2);
                } else {
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_eye.setBackgroundResource(R.mipmap.eye_2);
                }
                // Setting a new input type can move the cursor, so it is put back after the last
                // character of the password.
                et_pwd.setSelection(et_pwd.getText().length());
                break;
            case R.id.tv_login:
                submit();
                break;
            case R.id.tv_zhuce://注册
                startActivity(ZhuCeActivity.class);
                break;
            case R.id.tv_forget://忘记密码
                startActivity(ResetPasswordActivity.class);
                break;
            case R.id.tv_weixin://微信登录，微信的回答由 WXEntryActivity 接收
                // This case only sends the request. If WeChat is not installed, a toast is shown
                // and nothing is sent.
                IWXAPI api = WXAPIFactory.createWXAPI(this, WeChatPay.getAppId(), true);
                if (!api.isWXAppInstalled()) {
                    Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The app id is registered with the WeChat SDK before the request is sent.
                api.registerApp(WeChatPay.getAppId());
                SendAuth.Req req = new SendAuth.Req();
                // The snsapi_userinfo scope asks WeChat for permission to read the user's profile.
                req.scope = "snsapi_userinfo";
                api.sendReq(req);
                break;
        }
    }

    private void submit() {
        // Both fields are trimmed before the empty check, so input made only of spaces counts as
        // empty. The phone is checked first, and only one toast is shown per tap.
        if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        getData();
    }

    /**
     * 登录
     */
    public void getData() {
        // With no network the method returns before the dialog is shown, so nothing is sent and no
        // spinner is left running.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        // The fields are read and trimmed again so the request sends what submit checked. pwd is
        // final because saveUser stores it only after the answer arrives.
        final String phone = et_phone.getText().toString().trim();
        final String pwd = et_pwd.getText().toString().trim();
        showProgressDialog();
        // subscribeOn(io) runs the request off the main thread, and observeOn(mainThread) lets the
        // callbacks show toasts and finish the screen.
        retrofit.getLogin(phone, pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LoginBean bean) {
                        dismissProgressDialog();
                        if (bean == null) {
                            Toast.makeText(LoginActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        // A login counts only when success is the exact string "true" and a user
                        // object is present. In every other case the backend's result text is
                        // shown and the screen stays open.
                        if (!TextUtils.equals(bean.getSuccess(), "true") || bean.getUser() == null) {
                            Toast.makeText(LoginActivity.this, bean.getResult(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The MMKV writes are made before setResult and finish, so the user is
                        // already saved when the caller sees RESULT_OK.
                        saveUser(bean, pwd);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        // A timeout is told apart from other failures by the exception's text. Any
                        // throwable whose toString contains that class name gets the timeout
                        // message.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(LoginActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LoginActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same keys and values as MainActivity.getLoginData, plus the password typed here and the
     * staff role id.
     */
    private void saveUser(LoginBean bean, String pwd) {
        // Every value comes from bean.getUser() except huiyuanName, which sits on the bean itself.
        // VipZhuanXiangActivity reads that key to choose its goods.
        MMKVUtils.encodeString("userId", bean.getUser().getUserId());
        MMKVUtils.encodeString("userName", bean.getUser().getUserName());
        MMKVUtils.encodeString("userLogin", bean.getUser().getUserLogin());
        // The password is stored as trimmed, so spaces typed before or after it are not kept.
        MMKVUtils.encodeString("userPwd", pwd);
        // "0" is stored as 男 and "1" as 女. For any other value no userSex write is made, so the
        // key keeps whatever it held before.
        if (TextUtils.equals(bean.getUser().getUserSex(), "0")) {
            MMKVUtils.encodeString("userSex", "男");
        } else if (TextUtils.equals(bean.getUser().getUserSex(), "1")) {
            MMKVUtils.encodeString("userSex", "女");
        }
        MMKVUtils.encodeString("userIcon", bean.getUser().getUserShortImg());
        MMKVUtils.encodeString("userCard", bean.getUser().getUserCard());
        MMKVUtils.encodeString("userTel", bean.getUser().getUserTel());

        MMKVUtils.encodeString("userPostId", bean.getUser().getUserPostId());
        MMKVUtils.encodeString("userPostName", bean.getUser().getUserPostName());
        MMKVUtils.encodeString("unitId", bean.getUser().getUnitId());
        MMKVUtils.encodeString("unitName", bean.getUser().getUnitName());
        MMKVUtils.encodeString("merchantId", bean.getUser().getMerchantId());
        MMKVUtils.encodeString("merchantName", bean.getUser().getMerchantName());
        MMKVUtils.encodeString("jingyan", bean.getUser().getUserJingyan());
        MMKVUtils.encodeString("jifen", bean.getUser().getUserJifen());
        MMKVUtils.encodeString("huiyuanName", bean.getHuiyuanName());
        MMKVUtils.encodeString("otoUnitId", bean.getUser().getOtoUnitId());
        //取回该用户退出登录时保存的购物车
        List<ShopCarBean> carts = new Gson().fromJson(MMKVUtils.decodeString("shopcarinfo_all"), new TypeToken<List<ShopCarBean>>() {
        }.getType());
        // Gson returns null for a missing or empty string, so carts is null when no cart list was
        // ever saved.
        if (carts != null) {
            // Each saved cart whose userId matches is copied to "shopcarinfo", and the last match
            // wins. Example: with carts [A for user 5, B for user 7] and user 7 signing in, B's
            // JSON is written. If nothing matches, "shopcarinfo" is left unchanged.
            for (ShopCarBean cart : carts) {
                if (TextUtils.equals(cart.getUserId(), bean.getUser().getUserId())) {
                    MMKVUtils.encodeString("shopcarinfo", cart.getShopCarJson());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Callbacks that run after this point on the main thread see true and return before they
        // touch the UI.
        isDestory = true;
    }
}
