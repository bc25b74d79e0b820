/*
 * Static get, put and remove helpers over one private SharedPreferences file, "flh_prefs", opened
 * through the application instance on each call. Missing keys read as null, false or 0 unless a
 * default is given. Writes use apply, so a following read sees the new value at once while the
 * disk write finishes in the background.
 */
package com.syvodor.www.information.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvodor.www.information.FLHApplication;

/**
 * The app's one SharedPreferences store (sign-in token, userId, cached profile, flags).
 */
public class PrefsUtil {
    private static final String NAME = "flh_prefs";

    public static SharedPreferences prefs() {
        // Relies on FLHApplication.getInstance() being set, so these helpers need the application
        // object to exist.
        return FLHApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
