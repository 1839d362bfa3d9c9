package com.zenrotor.gamesdk.model;

/** A paid order: the server's order id and the purchase token it checked. */
public class PaymentCallbackInfo {
    public String msg;
    public int code;
    public String order_id;
    public String token;

    public PaymentCallbackInfo(String msg, int code, String order_id, String token) {
        this.msg = msg;
        this.code = code;
        this.order_id = order_id;
        this.token = token;
    }
}
