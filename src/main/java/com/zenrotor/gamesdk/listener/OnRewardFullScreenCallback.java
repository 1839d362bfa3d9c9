/*
 * Empty handlers for each full-screen ad event, so a subclass overrides only the events it needs.
 */
package com.zenrotor.gamesdk.listener;

import com.google.android.gms.ads.AdError;

public class OnRewardFullScreenCallback {

    public void onAdDismissedFullScreenContent() {

    }


    public void onAdFailedToShowFullScreenContent( AdError adError) {

    }



    public void onAdImpression() {

    }



    public void onAdShowedFullScreenContent() {

    }

    public void onAdClicked() {

    }
}
