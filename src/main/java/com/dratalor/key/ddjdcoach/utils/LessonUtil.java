/*
 * Small string helpers: matching a value against several accepted spellings, checking for
 * all-digit text, and splitting a comma-separated string into a list of trimmed, non-empty parts.
 */
package com.dratalor.key.ddjdcoach.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LessonUtil {

    /**
     * value 是否等于 names 中的一个 (科目的几种写法)
     */
    public static boolean matchesAny(String value, String... names) {
        // Calls name.equals(value), so a null value just gives false, while every entry in names
        // must be non-null.
        for (String name : names) {
            if (name.equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNumeric(String value) {
        // The emptiness check runs first so matches is never called on null; "\\d+" needs one or
        // more ASCII digits, so "-1" or "1.5" gives false.
        return !TextUtils.isEmpty(value) && value.matches("\\d+");
    }

    /**
     * 逗号分隔的字符串 -> 列表
     */
    public static List<String> splitImageUrls(String value) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            // Each piece is trimmed and blank ones are dropped, so "a, ,b," gives [a, b], and null
            // or "" gives an empty list.
            for (String item : value.split(",")) {
                if (!TextUtils.isEmpty(item.trim())) {
                    list.add(item.trim());
                }
            }
        }
        return list;
    }
}
