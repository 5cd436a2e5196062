/*
 * Formats a double as a two-decimal string for displaying amounts.
 */
package com.elvevex.fuwuquapp.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额格式化
 */
public final class DoubleUtils {

    private DoubleUtils() {
    }

    /**
     * 保留两位小数（四舍五入），例如 12.5 -> "12.50"
     */
    public static String format(double value) {
        // Going through Double.toString keeps the decimal the user sees, so 2.675 becomes "2.68"
        // rather than "2.67". toPlainString avoids exponent notation.
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
