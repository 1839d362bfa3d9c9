package com.zenrotor.sdkmaster.https;

import java.io.IOException;

/** Thrown for a call made while the device has no network. */
public class NoNetworkException extends IOException {
    public NoNetworkException() {
        super("no network");
    }
}
