/*
 * Handles WeChat's answer to a sign-in request. This class inherits the intent handling of
 * WXPayEntryActivity, so the answer arrives in this onResp. A successful authorization code is
 * exchanged for a token, and the token for the user's profile. The outcome then decides between
 * opening the bind-phone screen and showing a toast. Every path finishes the activity.
 */
package com.elvevex.fuwuquapp.wxapi;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.BangDingPhoneActivity;
import com.elvevex.fuwuquapp.bean.WeiXinLoginBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.AppConfig;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 微信登录回调页：用授权码换 access_token 和 openid，再取用户信息，成功后打开绑定账号页；
 * 拒绝、取消或换取失败时提示并关闭。接收微信回答的部分与 WXPayEntryActivity 相同。
 */
public class WXEntryActivity extends WXPayEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        // Any answer that is not a successful SendAuth.Resp stops here. Only a user cancel gets
        // its own message.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            Toast.makeText(this, resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "取消登录" : "微信授权失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // One API on the WeChat base URL serves both chained requests.
        final Api weixin = new RetrofitManager(AppConfig.WEIXIN_URL()).createReq(Api.class);
        // Sends the code with grant type authorization_code. Both requests run on the io
        // scheduler, and the answer is handled on the main thread, where the toasts and
        // startActivity calls happen.
        weixin.weixinLogin(WeChatPay.getAppId(), "", ((SendAuth.Resp) resp).code, "authorization_code")
                .flatMap(new Function<WeiXinLoginBean, ObservableSource<WeiXinLoginBean>>() {
                    @Override
                    public ObservableSource<WeiXinLoginBean> apply(WeiXinLoginBean token) {
                        // A token answer without an access_token goes straight on to onNext, where
                        // an empty openid leads to its errmsg being shown. No profile request is
                        // made in that case.
                        return TextUtils.isEmpty(token.getAccess_token()) ? Observable.just(token)
                                : weixin.weixinLoginUserInfo(token.getAccess_token(), token.getOpenid());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WeiXinLoginBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(WeiXinLoginBean bean) {
                        if (TextUtils.isEmpty(bean.getOpenid())) {
                            Toast.makeText(WXEntryActivity.this, bean.getErrmsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            startActivity(new Intent(WXEntryActivity.this, BangDingPhoneActivity.class));
                        }
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures show the generic error string.
                        Toast.makeText(WXEntryActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
