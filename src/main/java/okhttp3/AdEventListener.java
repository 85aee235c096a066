/*
 * Translates ad lifecycle callbacks from several listener interfaces into numeric events on one
 * shared EventLogger. Construction logs an initial event, plus a second one when a config is
 * given. Each callback then does one of three things: logs a fixed code, picks a code from its
 * argument, or hands the logger a wrapper built from the argument through modify and then logs a
 * code. The only mutable state is the click flag, and the synchronized click method means the
 * first click and later clicks log different codes.
 */
package okhttp3;

import com.google.android.gms.ads.internal.client.zza;
import com.google.android.gms.ads.internal.client.zze;
import com.google.android.gms.internal.ads.zzbvk;

public final class AdEventListener implements AdListener3, AdEventSink, PlaybackListener, VideoListener, zza, OverlayListener {
    private final EventLogger logger;
    /**
     * Set by the first onAdClicked call and never cleared, so it records whether this instance has
     * logged any click.
     */
    private boolean adClicked = false;

    public AdEventListener(EventLogger logger, AdConfig2 config) {
        this.logger = logger;
        // Logged for every instance before the config check; the config itself is never stored,
        // and only whether it was null matters.
        logger.logEvent(2);
        if (config != null) {
            logger.logEvent(1101);
        }
    }

    @Override
    public final void onAdFailed(zze error) {
        // Each error value from 1 to 7 has its own code, so a value of 3 logs 5 and a value of 7
        // logs 106; any other value, including 0 or a negative one, falls to the default code 4.
        switch (error.zza) {
            case 1:
                this.logger.logEvent(101);
                return;
            case 2:
                this.logger.logEvent(102);
                return;
            case 3:
                this.logger.logEvent(5);
                return;
            case 4:
                this.logger.logEvent(103);
                return;
            case 5:
                this.logger.logEvent(104);
                return;
            case 6:
                this.logger.logEvent(105);
                return;
            case 7:
                this.logger.logEvent(106);
                return;
            default:
                this.logger.logEvent(4);
                return;
        }
    }

    @Override
    public final void onInfoFailed(ErrorInfo2 errorInfo2) {
        AdErrorEvent adErrorEvent = new AdErrorEvent(errorInfo2);
        // The wrapper goes to modify before the code is logged, so whatever modify applies is
        // already in place when 1103 is recorded; the other info callbacks keep the same order.
        this.logger.modify(adErrorEvent);
        this.logger.logEvent(1103);
    }

    @Override
    public final void onStatusChanged(boolean z) {
        // A true argument logs 1105 and false logs 1106; the inverted test reads the same as z ?
        // 1105 : 1106.
        this.logger.logEvent(true != z ? 1106 : 1105);
    }

    @Override
    public final void onInfoLoaded(ErrorInfo2 errorInfo2) {
        ExpressionApplier expressionApplier = new ExpressionApplier(errorInfo2);
        this.logger.modify(expressionApplier);
        this.logger.logEvent(1102);
    }

    @Override
    public final synchronized void onAdClicked() {
        // Because the method is synchronized, two concurrent clicks cannot both see the flag
        // unset: exactly one call logs 7 and every later call logs 8.
        if (!this.adClicked) {
            this.logger.logEvent(7);
            this.adClicked = true;
            return;
        }
        this.logger.logEvent(8);
    }

    @Override
    public final void onResponse(AdResponse2 adResponse2) {
        AdRenderEvent adRenderEvent = new AdRenderEvent(adResponse2);
        // Only the wrapper is passed to modify; no event code is logged for a response.
        this.logger.modify(adRenderEvent);
    }

    @Override
    public final void onInfoUpdated(ErrorInfo2 errorInfo2) {
        ActionAdapter actionAdapter = new ActionAdapter(errorInfo2);
        this.logger.modify(actionAdapter);
        this.logger.logEvent(1104);
    }

    @Override
    public final void onAvailabilityChanged(boolean z) {
        // A true argument logs 1107 and false logs 1108.
        this.logger.logEvent(true != z ? 1108 : 1107);
    }

    @Override
    public final void onRequest(zzbvk parcel) {
    }

    @Override
    public final void onFinished() {
        this.logger.logEvent(1109);
    }

    @Override
    public final synchronized void onImpression() {
        // Logs 6 on every call; unlike clicks, repeated impressions are not told apart.
        this.logger.logEvent(6);
    }

    @Override
    public final void onAdLoaded() {
        this.logger.logEvent(3);
    }
}
