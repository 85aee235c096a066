/*
 * Bridges the native-ad-loaded callback to a public listener, wrapping each loaded NativeAdService
 * in a new NativeAdWrapper before handing it on.
 */
package okhttp3;

import com.google.android.gms.ads.nativead.NativeAd;

public final class NativeAdLoadedForwarder extends NativeAdListenerStub {
    private final NativeAd.OnNativeAdLoadedListener listener;

    public NativeAdLoadedForwarder(NativeAd.OnNativeAdLoadedListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onNativeAdLoaded(NativeAdService service) {
        // The listener receives the wrapper, never the service itself.
        NativeAdWrapper wrapper = new NativeAdWrapper(service);
        listener.onNativeAdLoaded(wrapper);
    }
}
