/*
 * The result of YLSDK.uploadRole; submitFail gets the server's message.
 */
package com.zenrotor.gamesdk.listener;

public interface SubmitRoleInfoCallBack {
    void submitSuccess();

    void submitFail(String msg);
}
