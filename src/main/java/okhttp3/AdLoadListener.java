/*
 * Relays ad load callbacks to an AdViewLoader, carrying back the unit id, view and label it was
 * built with.
 */
package okhttp3;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

final class AdLoadListener extends AdListener {
    final String adUnitId;
    final AdView adView;
    final String label;
    final AdViewLoader owner;

    AdLoadListener(AdViewLoader owner, String adUnitId, AdView adView, String label) {
        this.adUnitId = adUnitId;
        this.adView = adView;
        this.label = label;
        this.owner = owner;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        // On failure only the error description and label reach the owner, and they go through the
        // static reportFailure rather than an instance method.
        AdViewLoader.reportFailure( this.owner, AdViewLoader.describeError(loadAdError), this.label );
    }

    @Override
    public final void onAdLoaded() {
        this.owner.onAdViewLoaded( this.adUnitId, this.adView, this.label );
    }

}
