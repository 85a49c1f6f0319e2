/*
 * Reads and writes values in one private SharedPreferences file, app_preferences, reached through
 * the MyApplication instance. It therefore works only after that application's onCreate has run.
 */
package com.qualaro.robin.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualaro.utils.MyApplication;

/**
 * Values kept in the app's SharedPreferences across starts.
 */
public class Preferences {

    private static SharedPreferences preferences() {
        return MyApplication.getInstance().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    /**
     * False when the key was never stored.
     */
    public static boolean getBoolean(String key) {
        return preferences().getBoolean(key, false);
    }

    public static void putValue(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Anything that is not a Boolean is stored as its string form, so a number reads back
            // only as text, and null is stored as "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
