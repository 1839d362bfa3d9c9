/*
 * Stand-in for the Google Mobile Ads SDK (no served version has these classes): an ad service is
 * not rebuilt here. Only the members this project calls. Loading a unit id gives an ad, an empty
 * unit id a load error; showing an ad plays it at once (showed, impression, reward, dismissed).
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + ", domain=" + domain + '}';
    }
}
