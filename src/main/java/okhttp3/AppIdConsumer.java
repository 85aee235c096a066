/*
 * Consumer that copies each accepted string into the Bundle given at construction, under the
 * "appId" key.
 */
package okhttp3;

import android.os.Bundle;

import java.util.function.Consumer;

public final class AppIdConsumer implements Consumer {
    public final Bundle bundle;

    public AppIdConsumer(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public final void accept(Object obj) {
        // A non-String argument throws ClassCastException here, while null passes the cast and is
        // stored as a null value.
        String str = (String) obj;
        int i = SessionConstants.value;
        bundle.putString("appId", str);
    }
}
