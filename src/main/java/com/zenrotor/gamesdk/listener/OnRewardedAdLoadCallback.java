package com.zenrotor.gamesdk.listener;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;

/** Ad request callback for rewarded ads. */
public interface OnRewardedAdLoadCallback {
    /**
     * Called when an ad finishes loading.
     *
     * @param rewardedAd The loaded ad.
     */
    void onAdLoaded(RewardedAd rewardedAd);

    /**
     * Called when an ad request failed.
     *
     * @param loadAdError The error containing details of why the request failed.
     */
    void onAdFailedToLoad(LoadAdError loadAdError);


}
