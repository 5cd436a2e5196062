/*
 * Keeps one shared WeChat API handle and the current appid in static fields. regToWX must run
 * first, because getWXIshar returns false while the handle is null. When an order carries a new
 * non-empty appid, the handle is re-created and registered under it. The payment request is then
 * built from the order's fields and sent.
 */
package com.elvevex.fuwuquapp.wxapi;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付。regToWX 在支付页打开时把应用注册到微信；getWXIshar 用下单接口返回的参数拉起微信支付，
 * 微信未安装或拉起失败时返回 false。支付结果由 WXPayEntryActivity 以广播 "wechat.pay.Broadcast" 发回。
 * 微信的 appid 由服务端随订单返回，没有下过单时为空。
 */
public class WeChatPay {

    private static IWXAPI api;
    private static Context appContext;
    /**
     * Starts empty, so calling regToWX before any order registers an empty appid.
     */
    private static String appId = "";

    public static String getAppId() {
        return appId;
    }

    public static void regToWX(Context context) {
        appContext = context.getApplicationContext();
        api = WXAPIFactory.createWXAPI(appContext, appId, true);
        api.registerApp(appId);
    }

    public static boolean getWXIshar(String appid, String partnerid, String prepayid, String packageValue,
                                     String noncestr, String timestamp, String sign) {
        if (api == null) {
            return false;
        }
        if (!TextUtils.isEmpty(appid) && !TextUtils.equals(appid, appId)) {
            appId = appid;
            api = WXAPIFactory.createWXAPI(appContext, appId, true);
            api.registerApp(appId);
        }
        if (!api.isWXAppInstalled()) {
            return false;
        }
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = packageValue;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
        // The result tells whether the SDK sent the request, not how the payment ended.
        return api.sendReq(req);
    }
}
