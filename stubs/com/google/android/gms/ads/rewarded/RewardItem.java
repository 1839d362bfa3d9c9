/*
 * Stand-in for the Google Mobile Ads SDK (no served version has these classes): an ad service is
 * not rebuilt here. Only the members this project calls. Loading a unit id gives an ad, an empty
 * unit id a load error; showing an ad plays it at once (showed, impression, reward, dismissed).
 */
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    private final String type;
    private final int amount;

    public RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return amount + " " + type;
    }
}
