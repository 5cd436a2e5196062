/*
 * Returns a random UUID with its hyphens removed; nothing is stored, so each call gives a new
 * value.
 */
package com.elvevex.fuwuquapp.utils;

import java.util.UUID;

/**
 * 生成随机 id
 */
public final class UUIDUtil {

    private UUIDUtil() {
    }

    /**
     * 32 位不带横线的随机 UUID
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
