/*
 * Forwards connectivity callbacks to the monitor: a network becoming available sets the
 * availability flag to true, and a lost network sets it to false.
 */
package okhttp3;

import android.net.ConnectivityManager;
import android.net.Network;

final class NetworkAvailabilityCallback extends ConnectivityManager.NetworkCallback {
    final ConnectivityMonitor monitor;

    NetworkAvailabilityCallback(ConnectivityMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onAvailable(Network network) {
        ConnectivityMonitor.setNetworkAvailable(this.monitor, true);
    }

    @Override
    public final void onLost(Network network) {
        ConnectivityMonitor.setNetworkAvailable(this.monitor, false);
    }
}
