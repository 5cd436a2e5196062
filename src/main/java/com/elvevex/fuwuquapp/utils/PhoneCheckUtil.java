/*
 * Validates a mainland mobile number against a precompiled pattern; it is the same expression
 * CommonUtils.isMobileNO uses, so both give the same answer.
 */
package com.elvevex.fuwuquapp.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 手机号校验
 */
public final class PhoneCheckUtil {

    private static final Pattern CHINA_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private PhoneCheckUtil() {
    }

    /**
     * 大陆手机号：11 位，1 开头，第二位 3-9
     */
    public static boolean isChinaPhoneLegal(String phone) {
        // The whole string must match, so "13800138000" passes but "138 0013 8000" and "
        // 13800138000" fail.
        return !TextUtils.isEmpty(phone) && CHINA_PHONE.matcher(phone).matches();
    }
}
