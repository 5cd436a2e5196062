/*
 * Sends one page-visit report to the server, keyed by the device id from CommonUtils.getUUID and
 * the page id. The request runs on an IO thread, and its response and any error are both ignored.
 */
package com.elvevex.fuwuquapp.utils;

import android.content.Context;

import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.server.CommonBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 埋点：上报一次页面访问（设备标识 + 页面 id），结果和错误都不处理
 */
public final class MaiDianUtil {

    private MaiDianUtil() {
    }

    public static void getData(Context context, int pageId) {
        // A new RetrofitManager and Api proxy are built on every call.
        Api api = new RetrofitManager().createReq(Api.class);
        // subscribeOn moves the request to an IO thread, and without observeOn the empty callbacks
        // run there too. Because onError is implemented, a network failure is consumed here
        // instead of reaching RxJava's global error handler.
        api.getMaiDian(CommonUtils.getUUID(), String.valueOf(pageId))
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommonBean commonBean) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
