package com.zenrotor.sdkmaster.model;

/** The server's init answer. */
public class InitInfo {
    /** Whether the login screen offers Facebook. */
    public boolean show_facebook;
}
