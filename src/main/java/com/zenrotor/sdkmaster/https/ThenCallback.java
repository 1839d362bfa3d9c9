package com.zenrotor.sdkmaster.https;

/** A server callback that runs a next step on success and hands any error on to the caller's callback. */
public abstract class ThenCallback<T> extends BaseServerCallback<T> {
    private final BaseServerCallback<?> caller;

    protected ThenCallback(BaseServerCallback<?> caller) {
        this.caller = caller;
    }

    @Override
    protected void onError(int code, String msg) {
        caller.dispatchError(code, msg);
    }
}
