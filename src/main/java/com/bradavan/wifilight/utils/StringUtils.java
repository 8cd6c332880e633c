/*
 * Static, null-tolerant checks for blank strings and mainland mobile numbers.
 */
package com.bradavan.wifilight.utils;

import java.util.regex.Pattern;

/**
 * 字符串校验
 */
public class StringUtils {
    /**
     * Anchored at both ends, so extra characters before or after the 11 digits fail the match.
     */
    private static final Pattern MOBILE_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmpty(String str) {
        // A whitespace-only string counts as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 中国大陆手机号：1 开头，第二位 3-9，共 11 位数字
     */
    public static boolean isMobilePhone(String phone) {
        return phone != null && MOBILE_PHONE.matcher(phone).matches();
    }
}
