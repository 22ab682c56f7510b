/*
 * Thin static wrappers over the default SharedPreferences, which is looked up again on every call.
 * Where no default is passed, a missing key falls back to 0, false or "". Writes use apply, so
 * they reach memory at once and disk later. A read right after a save already sees the new value.
 */
package com.ixlefen.maker.funny.face.animated.avatar.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings store: the default shared preferences, the same file AdsPrefs uses, so a key
 * such as is_ads_removed is one value whoever writes it.
 */
public class SharedPrefs {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean contain(Context context, String key) {
        // A key counts as present whatever type its value has.
        return prefs(context).contains(key);
    }

    /**
     * Calling a getter of the wrong type on an existing key throws ClassCastException. For
     * example, getInt on a key stored with save(context, key, true) throws.
     */
    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /** A missing key gives "". */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void save(Context context, String key, int value) {
        // apply returns immediately and never reports a disk write failure to the caller.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void save(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Delegates to the boolean save, so both names write the same key in the same way.
     */
    public static void savePref(Context context, String key, boolean value) {
        save(context, key, value);
    }
}
