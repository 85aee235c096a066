/*
 * Defers error delivery: when run, it looks up the listener for wrapper.owner at that moment and
 * passes it the stored error.
 */
package okhttp3;

import com.google.android.gms.ads.internal.client.zze;

public final class DeferredAdDispatch implements Runnable {

    public final LoadCallbackWrapper wrapper;
    public final zze error;

    public DeferredAdDispatch(LoadCallbackWrapper wrapper, zze error) {
        this.wrapper = wrapper;
        this.error = error;
    }

    @Override
    public final void run() {
        ListenerAccessor.getListener(this.wrapper.owner).deliverError(this.error);
    }
}
