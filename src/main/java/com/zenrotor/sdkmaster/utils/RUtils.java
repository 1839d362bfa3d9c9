package com.zenrotor.sdkmaster.utils;

import android.content.Context;

/** Resource ids by name, so the SDK's screens can be looked up without the app's R class. */
public class RUtils {
    public static int id(Context context, String name) {
        return find(context, name, "id");
    }

    public static int layout(Context context, String name) {
        return find(context, name, "layout");
    }

    public static int drawable(Context context, String name) {
        return find(context, name, "drawable");
    }

    public static int string(Context context, String name) {
        return find(context, name, "string");
    }

    private static int find(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
