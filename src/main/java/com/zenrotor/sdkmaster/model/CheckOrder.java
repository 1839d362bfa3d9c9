package com.zenrotor.sdkmaster.model;

/** The server's answer to an order check: the order and the purchase token it confirmed. */
public class CheckOrder extends QueryOrder {
    public String token;

    public String getToken() {
        return token;
    }
}
