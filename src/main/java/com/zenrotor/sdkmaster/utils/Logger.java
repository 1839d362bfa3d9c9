package com.zenrotor.sdkmaster.utils;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;

/** The SDK's log: utilcode's LogUtils, started for the app. */
public class Logger {
    public static void init(Context context) {
        Utils.init((android.app.Application) context.getApplicationContext());
        LogUtils.getConfig().setGlobalTag("YLSDK");
    }
}
