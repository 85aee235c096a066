/*
 * Binder interface with one remote call that takes a Wm and zzk settings and returns an hK1.
 */
package okhttp3;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.vision.zzk;

public interface DN1 extends IInterface {
    hK1 b0(Wm wrapper, zzk settings) throws RemoteException;
}
