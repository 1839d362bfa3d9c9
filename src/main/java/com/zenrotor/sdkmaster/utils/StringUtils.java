package com.zenrotor.sdkmaster.utils;

import android.content.Context;

/** The app's strings by resource name. */
public class StringUtils {
    /** The string resource of that name; "" where the app has none. */
    public static String getString(Context context, String name) {
        int id = RUtils.string(context, name);
        return id == 0 ? "" : context.getString(id);
    }
}
