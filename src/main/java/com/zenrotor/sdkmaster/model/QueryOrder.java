package com.zenrotor.sdkmaster.model;

/** An order of the SDK server. */
public class QueryOrder {
    public String order_id;

    public String getOrder_id() {
        return order_id;
    }
}
