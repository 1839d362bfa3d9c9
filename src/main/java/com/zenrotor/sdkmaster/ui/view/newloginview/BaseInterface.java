package com.zenrotor.sdkmaster.ui.view.newloginview;

/**
 * Callbacks shared by the login panels' outer listeners.
 */
public interface BaseInterface {
    void OnQuickLoginListener();

    void OnAgreeListener();
}
