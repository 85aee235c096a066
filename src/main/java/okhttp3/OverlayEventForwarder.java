/*
 * Passes each zzr overlay callback straight to the SessionConfig delegate; two of them also notify
 * the TimingConfig afterwards.
 */
package okhttp3;

import com.google.android.gms.ads.internal.overlay.zzr;

public final class OverlayEventForwarder implements zzr {

    private final SessionConfig delegate;

    private final TimingConfig tracker;

    public OverlayEventForwarder(SessionConfig delegate, TimingConfig tracker) {
        this.delegate = delegate;
        this.tracker = tracker;
    }

    @Override
    public final void zzdE() {
        this.delegate.zzdE();
    }

    @Override
    public final void zzdi() {
        this.delegate.zzdi();
    }

    @Override
    public final void zzdo() {
        this.delegate.zzdo();
    }

    @Override
    public final void zzdp() {
        this.delegate.zzdp();
        // Runs only after the delegate returns; if the delegate throws, the tracker is not called.
        this.tracker.zzb();
    }

    @Override
    public final void zzdr() {
        this.delegate.zzdr();
    }

    @Override
    public final void zzds(int i) {
        this.delegate.zzds(i);
        // Same order: the delegate first, with the int, then tracker.zza with no argument.
        this.tracker.zza();
    }
}
