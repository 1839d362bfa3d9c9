/*
 * Logout results, registered through YLSDK.addLogoutListener.
 */
package com.zenrotor.gamesdk.listener;

public interface OnLogoutListener {
    void logoutSuccess(int code, String msg, String detail);

    void logoutError(int code, String msg, String detail);
}
