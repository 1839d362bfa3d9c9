/*
 * Loads one Google Mobile Ads rewarded ad, keeps it and shows it once, through a single shared
 * instance. loadAD stores the ad on success and clears it on failure, then passes the result to
 * the caller. showAd takes the stored ad, clears the field and shows it, forwarding each
 * full-screen event to the caller and also sending an Adjust AD event on impression. Calls must go
 * load, wait for onAdLoaded, then show; until then showAd answers "no ad loaded".
 */
package com.zenrotor.toponAD;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.zenrotor.gamesdk.listener.OnRewardedAdLoadCallback;
import com.zenrotor.gamesdk.listener.OnRewardedFullScreenCallback;

import app.analytics.AdjustTracker;

/** Loads one rewarded ad, keeps it, and shows it once. */
public class YLRewardedAd {
    private static final String TAG = "YLRewardedAd";
    private static final YLRewardedAd instance = new YLRewardedAd();

    /**
     * The one ad ready to show. A successful load sets it; a failed load or showAd clears it.
     */
    private RewardedAd rewardedAd;

    public static YLRewardedAd getInstance() {
        return instance;
    }

    /**
     * Both load callbacks write the shared field. If two loads overlap, the one that answers last
     * decides whether an ad is ready.
     */
    public void loadAD(Activity activity, String adUnitId, final OnRewardedAdLoadCallback callback) {
        RewardedAd.load(activity, adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
                callback.onAdLoaded(ad);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(TAG, "load failed: " + loadAdError);
                // A failed load also drops an ad kept from an earlier successful load, so showAd
                // then reports no ad.
                rewardedAd = null;
                callback.onAdFailedToLoad(loadAdError);
            }
        });
    }

    /** Shows the loaded ad and passes its events on; with none loaded, answers onAdShowError. */
    public void showAd(Activity activity, final String extra, final OnRewardedFullScreenCallback callback) {
        // The local copy is needed because the field is cleared before showing. The ad is used up
        // on this call, so a repeat showAd, even while it is on screen, gets onAdShowError instead
        // of the same ad twice.
        RewardedAd ad = rewardedAd;
        if (ad == null) {
            callback.onAdShowError("no ad loaded");
            return;
        }
        rewardedAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                callback.onAdClicked();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                callback.onAdDismissedFullScreenContent();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                callback.onAdFailedToShowFullScreenContent(adError);
            }

            @Override
            public void onAdImpression() {
                Log.d(TAG, "impression: " + extra);
                // Each impression, not each reward, is counted as an Adjust AD event. extra only
                // goes to the debug log.
                AdjustTracker.getInstance().trackEvent(AdjustTracker.EventType.AD, "");
                callback.onAdImpression();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                callback.onAdShowedFullScreenContent();
            }
        });
        // The reward comes through its own listener, separate from the content callbacks. The ads
        // library decides whether it arrives before or after dismissal.
        ad.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                callback.onAdUserEarnedReward(rewardItem);
            }
        });
    }
}
