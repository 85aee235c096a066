// Stand-in for Google Mobile Ads' AdLoader (native ads): loads bring no ad (no fill).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class AdLoader {
    private final String adUnitId;

    private AdLoader(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isLoading() {
        return false;
    }

    public void loadAds(AdRequest adRequest, int count) {
        Log.i("Ads", "Native ads " + this.adUnitId + ": " + AdRequest.NO_FILL_MESSAGE);
    }

    public static final class Builder {
        private final String adUnitId;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        /**
         * Ignores the listener, so no native ad reaches it, unlike the library's builder, which
         * registers it.
         */
        public Builder forUnifiedNativeAd(com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this.adUnitId);
        }
    }
}
