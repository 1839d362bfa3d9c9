package com.zenrotor.sdkpay.googlePay;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Firebase Analytics for the SDK's payment events. */
public class FirebaseManger {
    private static final FirebaseManger instance = new FirebaseManger();
    private FirebaseAnalytics firebaseAnalytics;

    public static FirebaseManger getInstance() {
        return instance;
    }

    public void initSDK(Activity activity, FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }

    /** Logs a payment of that amount and currency, once initSDK gave the analytics. */
    public void addPaymentInfo(float amount, String currency) {
        if (firebaseAnalytics == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putDouble(FirebaseAnalytics.Param.VALUE, amount);
        params.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO, params);
    }
}
