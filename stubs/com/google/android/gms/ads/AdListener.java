// Stand-in for Google Mobile Ads' AdListener: banner load events (here always onAdFailedToLoad with no fill).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
