package com.zenrotor.sdkmaster.ui.view.newloginview;

import android.content.Context;

/**
 * Unit conversions for the login panels.
 */
public class DimensionUtil {

    /**
     * Pixels to sp, by the display's scaled density.
     */
    public static float pxToSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
