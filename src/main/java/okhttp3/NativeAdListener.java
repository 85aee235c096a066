/*
 * Hands its stored zzu object to each target, which must be an AdConfigReceiver.
 */
package okhttp3;

import com.google.android.gms.ads.internal.client.zzu;

public final class NativeAdListener implements Consumer2 {
  public final zzu nativeAd;

  public NativeAdListener(zzu nativeAd) {
    this.nativeAd = nativeAd;
  }

  @Override
  public final void accept(Object target) {
    ((AdConfigReceiver) target).receive(this.nativeAd);
  }
}
