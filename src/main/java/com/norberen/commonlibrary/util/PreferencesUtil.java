/*
 * Reads and writes boolean and string values in SharedPreferences files opened in private mode.
 * Each short form calls its named-file twin with DEFAULT_SP_NAME. A value written through one form
 * is therefore read back through the other, as long as the file is the same.
 */
package com.norberen.commonlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences helpers. The forms without a file name use one default file; a value written
 * to a named file is read back from that file.
 */
public class PreferencesUtil {

    private static final String DEFAULT_SP_NAME = "common_config";

    private static SharedPreferences getSp(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getBoolean(context, DEFAULT_SP_NAME, key, defValue);
    }

    public static boolean getBoolean(Context context, String spName, String key, boolean defValue) {
        return getSp(context, spName).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBoolean(context, DEFAULT_SP_NAME, key, value);
    }

    public static void putBoolean(Context context, String spName, String key, boolean value) {
        // apply returns before the disk write finishes, yet a read right after it in the same
        // process already sees the new value.
        getSp(context, spName).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A missing key in the default file reads as an empty string, not null.
        return getString(context, DEFAULT_SP_NAME, key, "");
    }

    public static String getString(Context context, String spName, String key, String defValue) {
        return getSp(context, spName).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        putString(context, DEFAULT_SP_NAME, key, value);
    }

    public static void putString(Context context, String spName, String key, String value) {
        getSp(context, spName).edit().putString(key, value).apply();
    }
}
