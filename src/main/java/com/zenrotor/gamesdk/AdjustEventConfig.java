/*
 * Holds the Adjust event tokens for register, payment, ad and activity events, fixed once built;
 * YLSDK.initAdjustSDK hands it to AdjustTracker.
 */
package com.zenrotor.gamesdk;

/** The Adjust event tokens of the SDK's events. */
public class AdjustEventConfig {
    public final String registerEventToken;
    public final String paymentEventToken;
    public final String adEventToken;
    public final String activityEventToken;

    public AdjustEventConfig(String registerEventToken, String paymentEventToken, String adEventToken, String activityEventToken) {
        this.registerEventToken = registerEventToken;
        this.paymentEventToken = paymentEventToken;
        this.adEventToken = adEventToken;
        this.activityEventToken = activityEventToken;
    }
}
