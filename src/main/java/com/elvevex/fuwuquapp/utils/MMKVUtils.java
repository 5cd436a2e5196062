/*
 * Wraps one private SharedPreferences file, reached through the application instance, with string
 * and boolean getters and setters; every call fetches the preferences again.
 */
package com.elvevex.fuwuquapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvevex.fuwuquapp.base.MyApplication;

/**
 * 本地键值存储（基于 SharedPreferences）。读取不存在的字符串返回 ""。
 */
public final class MMKVUtils {

    private static final String NAME = "mmkv";

    private MMKVUtils() {
    }

    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void encodeString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static String decodeString(String key) {
        // A missing key yields "" instead of null, which callers such as CommonUtils.getUUID test
        // with isEmpty.
        return prefs().getString(key, "");
    }

    public static void encodeBol(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean decodeBol(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }
}
