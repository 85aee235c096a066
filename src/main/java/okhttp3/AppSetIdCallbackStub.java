/*
 * Receives binder transactions under the IAppSetIdCallback descriptor and turns transaction code 1
 * into an onAppSetIdResult call, leaving the handler to subclasses.
 */
package okhttp3;

import android.os.Parcel;

import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.Status;

public abstract class AppSetIdCallbackStub extends BaseBinderStub implements AppSetIdListener {
    public AppSetIdCallbackStub() {
        super("com.google.android.gms.appset.internal.IAppSetIdCallback");
    }

    @Override
    protected final boolean onTransactCode(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            // Both values are read in the order they sit in the parcel, a Status first and then a
            // zzc, so the sender must write them in that order.
            onAppSetIdResult(ParcelUtils.readTyped(data, Status.CREATOR), ParcelUtils.readTyped(data, zzc.CREATOR));
            return true;
        }
        // Any other transaction code is reported as not handled.
        return false;
    }
}
