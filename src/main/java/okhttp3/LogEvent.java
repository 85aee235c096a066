/*
 * A log record created by a LogClient: a byte payload plus a chainable event code and experiment
 * id. Sending pushes every field into the client's service and then commits.
 */
package okhttp3;

import android.os.RemoteException;
import android.util.Log;

public final class LogEvent {
    private final byte[] payload;
    private int eventCode;
    private int experimentId;
    final LogClient client;

    LogEvent(LogClient logClient, byte[] payload, LogCallback logCallback) {
        this.client = logClient;
        this.payload = payload;
    }

    public final LogEvent setExperimentId(int experimentId) {
        this.experimentId = experimentId;
        return this;
    }

    public final LogEvent setEventCode(int eventCode) {
        this.eventCode = eventCode;
        return this;
    }

    /**
     * The method is synchronized, so concurrent sends of one event cannot interleave their setter
     * calls on the service; when the client is disabled, nothing is sent.
     */
    public final synchronized void send() {
        try {
            if (this.client.enabled) {
                this.client.service.setPayload(this.payload);
                this.client.service.setEventCode(this.eventCode);
                this.client.service.setExperimentId(this.experimentId);
                this.client.service.setExtra(null);
                this.client.service.commit();
            }
        } catch (RemoteException e) {
            Log.d("GASS", "Clearcut log failed", e);
        }
    }
}
