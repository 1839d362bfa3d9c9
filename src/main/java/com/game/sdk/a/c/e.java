package com.game.sdk.a.c;

import android.content.Context;
import android.content.SharedPreferences;

import com.game.sdk.b.f;

/** Keeps the last email login, which the email login form shows again. */
public class e {
    private static final String PREFS = "yl_last_login";
    private final SharedPreferences prefs;

    private e(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static e a(Context context) {
        return new e(context);
    }

    /** The last login, or null when none was saved. */
    public f a() {
        String account = prefs.getString("account", null);
        return account == null ? null : new f(account, prefs.getString("password", ""));
    }

    public void a(f login) {
        prefs.edit().putString("account", login.a).putString("password", login.d).apply();
    }
}
