/*
 * Thin wrappers over SPUtils' default instance, so every key shares one preference file; getString
 * returns defValue when the key is absent.
 */
package com.dalvevan.ddz.utils;

import com.blankj.utilcode.util.SPUtils;

/**
 * String preferences of the app, kept in the default SPUtils file.
 */
public class PreferenceUtil {

    public static String getString(String key, String defValue) {
        return SPUtils.getInstance().getString(key, defValue);
    }

    public static void put(String key, String value) {
        SPUtils.getInstance().put(key, value);
    }
}
