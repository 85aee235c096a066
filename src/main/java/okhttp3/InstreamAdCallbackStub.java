/*
 * A binder stub under the given interface descriptor that accepts transaction codes 1 and 2 and
 * acknowledges both without calling into any callback method.
 */
package okhttp3;

import android.os.Parcel;

public abstract class InstreamAdCallbackStub extends RemoteStub implements InstreamAdCallback {
    public InstreamAdCallbackStub() {
        super("com.google.android.gms.ads.internal.instream.client.IInstreamAdCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1:
                break;
            case 2:
                // Code 2 reads one int and discards it, then finishes reading the parcel before
                // replying.
                data.readInt();
                ParcelUtil.finishReading(data);
                break;
            default:
                // Unknown codes return false without writing a reply.
                return false;
        }
        reply.writeNoException();
        return true;
    }
}
