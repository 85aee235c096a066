/*
 * Relays an asynchronous outcome to a remote ServiceClient: a failure is converted by zzbb.zzb and
 * sent through reportError, and a String result is sent with the stored zzbuu through
 * reportResult.
 */
package okhttp3;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.util.zzbb;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.internal.ads.zzbuu;

final class ServiceCallback implements ErrorHandler {
    final ServiceClient owner;
    final zzbuu adUnit;

    ServiceCallback(SignalService service, ServiceClient client, zzbuu unit) {
        this.owner = client;
        this.adUnit = unit;
    }

    @Override
    public final void onFailure(Throwable th) {
        try {
            this.owner.reportError(zzbb.zzb(th));
        } catch (RemoteException e) {
            // A RemoteException from the client is logged, not rethrown, so it never propagates
            // out of this callback.
            zze.zzb("Service can't call client", e);
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        String str = (String) obj;
        try {
            this.owner.reportResult(str, this.adUnit);
        } catch (RemoteException e) {
            zze.zzb("Service can't call client", e);
        }
    }
}
