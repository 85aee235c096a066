/*
 * Binder interface whose single call sends a logging event together with a callback and may throw
 * RemoteException.
 */
package okhttp3;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.clearcut.zze;

public interface ClearcutService extends IInterface {
    void logEvent(ClearcutCallbacks callback, zze event) throws RemoteException;
}
