/*
 * Reports the outcome of one ad load back to its owning AdResponse. Both callbacks run under the
 * shared lock and do the same steps in order: record the result with the elapsed time, update the
 * status and load trackers, send a built event through the owner's sink, and complete the result
 * future with TRUE or FALSE. The future completes last, so anyone waiting on it sees the trackers
 * and the sent event already updated.
 */
package okhttp3;

import com.google.android.gms.ads.internal.zzv;

final class AdLoadCallback extends AdLoadListener {

    final Object lock;
    final String adUnitId;
    final long startTime;
    final AdEventBuilder adResponse;
    final ResultFuture callback;
    final AdResponse owner;

    AdLoadCallback(AdResponse adResponse, Object obj, String str, long j, AdEventBuilder event, ResultFuture resultFuture) {
        this.owner = adResponse;
        this.lock = obj;
        this.adUnitId = str;
        this.startTime = j;
        this.adResponse = event;
        this.callback = resultFuture;
    }

    @Override
    public final void onSuccess() {
        synchronized (this.lock) {
            // Elapsed time is the current elapsedMillis minus startTime, narrowed to int; a load
            // started at 1200 and finished at 1500 records 300.
            AdResponse.recordLoadResult(this.owner, this.adUnitId, true, "", (int) (zzv.zzC().elapsedMillis() - this.startTime));
            AdResponse.getStatusTracker(this.owner).markSuccess(this.adUnitId);
            AdResponse.getLoadTracker(this.owner).onLoaded(this.adUnitId);
            EventSink sink = AdResponse.getEventSink(this.owner);
            AdEventBuilder event = this.adResponse;
            event.setSuccess(true);
            sink.send(event.build());
            this.callback.complete(Boolean.TRUE);
        }
    }

    @Override
    public final void onError(String str) {
        synchronized (this.lock) {
            AdResponse.recordLoadResult(this.owner, this.adUnitId, false, str, (int) (zzv.zzC().elapsedMillis() - this.startTime));
            // Both trackers get the fixed reason "error" on failure; only the recorded result and
            // the event carry the actual message str.
            AdResponse.getStatusTracker(this.owner).markFailure(this.adUnitId, "error");
            AdResponse.getLoadTracker(this.owner).onFailed(this.adUnitId, "error");
            EventSink sink = AdResponse.getEventSink(this.owner);
            AdEventBuilder event = this.adResponse;
            event.setError(str);
            event.setSuccess(false);
            sink.send(event.build());
            this.callback.complete(Boolean.FALSE);
        }
    }
}
