/*
 * Listener for a rewarded ad's full-screen lifecycle, covering show, dismiss, impression and
 * click, plus reward and show-error events. As an interface, it makes implementers supply every
 * method.
 */
package com.zenrotor.gamesdk.listener;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnRewardedFullScreenCallback{
    /**
     * Called when the ad is showing and has been dismissed.
     */
    void onAdDismissedFullScreenContent();

    /**
     * Called when the ad failed to show.
     *
     * @param error the error that occurred
     */
    void onAdFailedToShowFullScreenContent(AdError error);

    /**
     * Called when the ad records an impression.
     */
    void onAdImpression();

    /**
     * Called when the ad is shown to the user.
     */
    void onAdShowedFullScreenContent();



    /**
     * Called when the ad is clicked.
     */
    void onAdClicked();

    /**
     * Receives the RewardItem granted when the user earns the reward.
     */
    void onAdUserEarnedReward(RewardItem rewardItem);

    /**
     * Reports a display error as a plain string rather than an AdError.
     */
    void onAdShowError(final String error);
}
