/*
 * Runnable that passes the response's data to the callback when run, logging a RemoteException
 * instead of letting it escape.
 */
package okhttp3;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.util.client.zzo;

public final class ResultDispatchTask implements Runnable {
    public final AdResponse response;
    public final ResponseCallback callback;

    public ResultDispatchTask(AdResponse response, ResponseCallback callback) {
        this.response = response;
        this.callback = callback;
    }

    @Override
    public final void run() {
        AdResponse response = this.response;
        ResponseCallback callback = this.callback;
        try {
            // The data is read only when the task runs, not when it is constructed.
            callback.get(response.getData());
        } catch (RemoteException e) {
            zzo.zzh("", e);
        }
    }
}
