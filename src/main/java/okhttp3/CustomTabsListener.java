package okhttp3;

import androidx.browser.customtabs.CustomTabsClient;

/** Told by WeakCustomTabsConnection when the custom tabs service connects or disconnects. */
public interface CustomTabsListener {
    void onConnected(CustomTabsClient client);
    void onDisconnected();
}
