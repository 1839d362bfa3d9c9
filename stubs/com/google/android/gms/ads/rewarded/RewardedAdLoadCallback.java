/*
 * Stand-in for the Google Mobile Ads SDK (no served version has these classes): an ad service is
 * not rebuilt here. Only the members this project calls. Loading a unit id gives an ad, an empty
 * unit id a load error; showing an ad plays it at once (showed, impression, reward, dismissed).
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd rewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
