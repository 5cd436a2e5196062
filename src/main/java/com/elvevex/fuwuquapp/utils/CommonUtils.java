/*
 * Static helpers that work independently of one another: JPEG encoding, loading and saving of
 * bitmaps, clipboard copy, month lengths, a device id kept in the MMKVUtils store, version lookup
 * and regex checks. The two version getters share one package lookup that returns null on failure,
 * and each getter turns that null into its own default.
 */
package com.elvevex.fuwuquapp.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 常用工具
 */
public final class CommonUtils {

    /**
     * Compiled once and reused by isMobileNO; matches() needs the whole string to fit, so a
     * 12-digit "138001380001" fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private CommonUtils() {
    }

    /**
     * Bitmap 转 JPEG 的 Base64 字符串（无换行）；bitmap 为 null 时返回 ""
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 80 of 100; the whole compressed stream is then encoded in one call.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 读取图片：path 可以是文件路径，也可以是 file:// 或 content:// 地址；读不到时返回 null
     */
    public static Bitmap openImage(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // A plain prefix test: "content:" and "file:" strings go through the ContentResolver, and
        // anything else, including relative paths, is decoded as a file path.
        if (path.startsWith("content:") || path.startsWith("file:")) {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException | RuntimeException e) {
                return null;
            }
        }
        // decodeFile returns null instead of throwing when the file is missing or is not a
        // decodable image.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copy(String text, Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            // The label "text" only describes the clip; the previous primary clip is replaced.
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * 某年某月的天数；year、month 是数字字符串，如 "2024"、"02"
     */
    public static int getMonthOfDay(String year, String month) {
        Calendar calendar = Calendar.getInstance();
        // clear() resets every field, so today's day of month cannot change the result. For
        // example, year "2024" and month "02" set MONTH to 1, and getActualMaximum returns 29. A
        // non-numeric argument throws NumberFormatException.
        calendar.clear();
        calendar.set(Calendar.YEAR, Integer.parseInt(year.trim()));
        // Calendar months count from zero, hence the minus one.
        calendar.set(Calendar.MONTH, Integer.parseInt(month.trim()) - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 设备标识：第一次生成后保存在本地，以后不变
     */
    public static String getUUID() {
        String uuid = MMKVUtils.decodeString("uuid");
        // decodeString gives "" for a missing key, so a key that was never stored leads to
        // generating and saving a new id, which later calls then reuse.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            MMKVUtils.encodeString("uuid", uuid);
        }
        return uuid;
    }

    /**
     * 版本名，如 "1.0"
     */
    public static String getVersion(Activity activity) {
        PackageInfo info = packageInfo(activity);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 版本号
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Uses the int versionCode field; 0 is returned when the package lookup failed.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 requests only basic package info; NameNotFoundException is turned into null
            // for both getters.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 密码同时含有字母和数字，且只由字母和数字组成
     */
    public static boolean isContainAll(String str) {
        // The lookaheads need at least one digit and one ASCII letter, and the class allows
        // nothing else. So "abc123" passes, while "abc" and "abc_123" fail.
        return !TextUtils.isEmpty(str) && str.matches("^(?=.*[0-9])(?=.*[a-zA-Z])[0-9a-zA-Z]+$");
    }

    /**
     * 手机号：11 位，1 开头，第二位 3-9
     */
    public static boolean isMobileNO(String mobile) {
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile).matches();
    }

    /**
     * 把图片以 JPEG 写到 path（覆盖原文件）
     */
    public static boolean saveImage(Bitmap bitmap, String path) throws IOException {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // The result of mkdirs is ignored; if it fails, FileOutputStream below throws
            // IOException to the caller.
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Returns compress's own success flag; try-with-resources closes the stream even if
            // compress throws.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
