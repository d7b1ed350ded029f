/*
 * Keeps all values in one private preferences file reached through App's instance, so these calls
 * work only after App.onCreate. Writes use apply, which updates memory at once and writes to disk
 * in the background, so a read right after a put sees the new value. Objects are read back from
 * JSON stored under their class's simple name.
 */
package com.belvoto.renaitong.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvoto.renaitong.app.App;
import com.belvoto.renaitong.bean.UserLogin;
import com.google.gson.Gson;

/**
 * 保存在应用的 SharedPreferences 中；对象以 Gson 的 JSON 存在其类名之下
 */
public class SharedPrefsUtil {
    private static final String NAME = "renaitong";

    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getValue(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    /**
     * The overload is chosen by the default's type, so an int literal picks getInt and a stored
     * long needs 0L. Reading a key as a type other than the one it was stored as throws
     * ClassCastException.
     */
    public static boolean getValue(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static int getValue(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static long getValue(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putValue(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putValue(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putValue(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putValue(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public static void clearUserInfo() {
        // Removes only the UserLogin entry; tokens and other keys remain.
        remove(UserLogin.class.getSimpleName());
    }

    public static <T> T getObjectFromShare(Class<T> clazz) {
        String json = getValue(clazz.getSimpleName(), null);
        // A missing key gives null, not an empty object.
        return json == null ? null : new Gson().fromJson(json, clazz);
    }
}
