package com.zenrotor.gamesdk.listener;

/** Answers YLSDK.initSDK: the server's init answer, or why it failed. */
public interface OnInitSdkListener {
    void initSuccess(String code, String msg);

    void initError(String code, String msg);
}
