/*
 * Stores each accepted value, cast to String, in the held Bundle under "sessionToken", replacing
 * any earlier token. A non-String value throws ClassCastException.
 */
package okhttp3;

import android.os.Bundle;

import java.util.function.Consumer;

public final class SessionTokenConsumer implements Consumer {
    public final Bundle bundle;

    public SessionTokenConsumer(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public final void accept(Object value) {
        String token = (String)value;
        Bundle bundle = this.bundle;
        int version = SessionConstants.sessionVersion;
        bundle.putString("sessionToken", token);
    }
}
