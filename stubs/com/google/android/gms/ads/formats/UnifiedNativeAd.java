// Stand-in for Google Mobile Ads' UnifiedNativeAd: the type of a loaded native ad (the stand-in AdLoader loads none).
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
