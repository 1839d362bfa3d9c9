package com.zenrotor.sdkmaster.https;

/** The SDK server's answer: success is code 200 or status 0, as BaseServerCallback reads it. */
public class Result<T> {
    public int code;
    public int status;
    public String msg;
    public T data;
}
