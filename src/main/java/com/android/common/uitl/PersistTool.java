/*
 * Static reads and writes of booleans, strings and ints. Each call fetches the default
 * SharedPreferences again from CMApplication's context, so CMApplication.onCreate must have run
 * before any of them.
 */
package com.android.common.uitl;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.common.CMApplication;

/**
 * Key-value settings in the app's default SharedPreferences, read through the current
 * application context on each call. Saving a null string removes the key.
 */
public class PersistTool {

    private static SharedPreferences getPreferences() {
        // Looked up on each call rather than kept in a field, so no context is held here.
        return PreferenceManager.getDefaultSharedPreferences(CMApplication.getApplicationContext());
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk later, so a get right
        // after a save already sees the new value.
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void saveString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void saveInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }
}
