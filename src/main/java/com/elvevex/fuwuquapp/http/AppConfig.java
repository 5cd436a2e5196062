/*
 * Each method reads its key from MMKV storage and returns that value, or a built-in base address
 * when the stored string is null or empty; the key is read twice, once to test and once to return.
 */
package com.elvevex.fuwuquapp.http;

import android.text.TextUtils;

import com.elvevex.fuwuquapp.utils.MMKVUtils;

/*
 * 类描述：全局变量
 */
public class AppConfig {

    public static String BASE_URL() {
        return TextUtils.isEmpty(MMKVUtils.decodeString("baseurl")) ? "http://203.0.113.1:8903/serviceareaapp/" : MMKVUtils.decodeString("baseurl");
    }


    public static String URL2() {
        return TextUtils.isEmpty(MMKVUtils.decodeString("url2")) ? "http://203.0.113.1:8902/serviceareao2o/" : MMKVUtils.decodeString("url2");
    }

    /** 微信开放平台（网页授权登录） */
    public static String WEIXIN_URL() {
        return TextUtils.isEmpty(MMKVUtils.decodeString("weixinurl")) ? "https://api.weixin.qq.com/sns/" : MMKVUtils.decodeString("weixinurl");
    }


}
