package com.zenrotor.sdkmaster.utils;

import android.content.Context;

/** Screen size conversions. */
public class MetricUtil {

    /** Pixels for the given dp on this display, rounded to the nearest pixel. */
    public static int getDip(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
