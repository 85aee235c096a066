/*
 * Forwards five internal ad events to an optional FullScreenContentCallback: zzb to clicked, zzc
 * to dismissed, zzd to failed-to-show, zze to impression and zzf to showed. With no callback set,
 * or after setting null, every event is dropped.
 */
package okhttp3;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.internal.client.zze;

public final class FullScreenCallbackAdapter extends FullScreenCallbackBase {
    @Nullable
    private FullScreenContentCallback fullScreenCallback;

    public final void setFullScreenCallback(@Nullable FullScreenContentCallback callback) {
        this.fullScreenCallback = callback;
    }

    @Override
    public final void zzb() {
        // Read once into a local so that the null check and the call use the same reference even
        // if the setter runs in between.
        FullScreenContentCallback callback = this.fullScreenCallback;
        if (callback != null) {
            callback.onAdClicked();
        }
    }

    @Override
    public final void zzc() {
        FullScreenContentCallback callback = this.fullScreenCallback;
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }

    @Override
    public final void zzd(com.google.android.gms.ads.internal.client.zze error) {
        FullScreenContentCallback callback = this.fullScreenCallback;
        if (callback != null) {
            // The internal error is converted with zza() before being handed to the public
            // callback.
            callback.onAdFailedToShowFullScreenContent(error.zza());
        }
    }

    @Override
    public final void zze() {
        FullScreenContentCallback callback = this.fullScreenCallback;
        if (callback != null) {
            callback.onAdImpression();
        }
    }

    @Override
    public final void zzf() {
        FullScreenContentCallback callback = this.fullScreenCallback;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
    }
}
