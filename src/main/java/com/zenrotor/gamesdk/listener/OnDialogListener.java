package com.zenrotor.gamesdk.listener;

/** The two buttons of a YLSDK dialog. */
public interface OnDialogListener {
    void onConfirm();

    void onCancel();
}
