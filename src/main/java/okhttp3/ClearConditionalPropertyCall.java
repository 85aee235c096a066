/*
 * Wraps one call that clears a conditional user property, given an origin, name and params bundle,
 * as a MeasurementClient operation.
 */
package okhttp3;

import android.os.Bundle;
import android.os.RemoteException;

final class ClearConditionalPropertyCall extends MeasurementClient.Operation {
    private final String origin;
    private final String name;
    private final Bundle params;
    private final MeasurementClient client;

    ClearConditionalPropertyCall(MeasurementClient client, String origin, String name, Bundle params) {
        // The qualified super call ties this inner operation to the given client instance.
        client.super();
        this.origin = origin;
        this.name = name;
        this.params = params;
        this.client = client;
    }

    @Override
    final void execute() throws RemoteException {
        // The service must be present when execute runs; checkNotNull guards the remote call.
        NullChecks.checkNotNull(MeasurementClient.getService(client)).clearConditionalUserProperty(
                origin, name, params);
    }
}
