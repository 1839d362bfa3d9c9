package com.zenrotor.sdkpay.googlePay;

/** The pay server's answer to a purchase (HttpClientUtils.postPayHttp): pay_status 1 is paid. */
public class PayPostData {
    private int pay_status;
    private String status;
    private String token;

    public int getPay_status() {
        return pay_status;
    }

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
