/*
 * Holds a signals object and, when invoked on a listener, casts that listener to SignalReceiver
 * and hands it those signals.
 */
package okhttp3;

import com.google.android.gms.ads.nonagon.signalgeneration.zzbk;

public final class SignalConsumer implements ListenerAction {
    public final zzbk signals;

    public SignalConsumer(zzbk signals) {
        this.signals = signals;
    }

    /**
     * The cast throws ClassCastException for any listener that is not a SignalReceiver.
     */
    @Override
    public final void invoke(Object o) {
        ((SignalReceiver) o).onSignals(this.signals);
    }
}
