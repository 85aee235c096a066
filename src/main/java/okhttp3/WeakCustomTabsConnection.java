/*
 * Forwards Custom Tabs connect and disconnect events to a listener held only weakly, so the
 * connection does not keep the listener alive. Once the listener has been collected, both events
 * are silently dropped.
 */
package okhttp3;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

public final class WeakCustomTabsConnection extends CustomTabsServiceConnection {
    private final WeakReference listenerRef;

    public WeakCustomTabsConnection(CustomTabsListener listener) {
        this.listenerRef = new WeakReference(listener);
    }

    @Override
    public final void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient tabsClient) {
        // Dereferenced once per event so that the null check and the call see the same object.
        CustomTabsListener listener = (CustomTabsListener) this.listenerRef.get();
        if (listener != null) {
            listener.onConnected(tabsClient);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        CustomTabsListener listener = (CustomTabsListener) this.listenerRef.get();
        if (listener != null) {
            listener.onDisconnected();
        }
    }
}
