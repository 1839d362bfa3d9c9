package com.game.sdk.storage.prefs;

import android.content.Context;

/** The SDK's own saved values. */
public class PrefsUtils {
    private static final String PREFS = "yl_sdk_prefs";

    /** The saved value, or "0" where none is saved. */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "0");
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
