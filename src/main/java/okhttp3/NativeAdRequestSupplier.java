/*
 * Supplies a new NativeAdRequest on each get. The request is tagged "native" and carries a random
 * UUID request id, version info read from the source provider and an empty JSON extras object.
 */
package okhttp3;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;
import com.google.android.gms.ads.internal.zzv;

import java.util.UUID;

import org.json.JSONObject;

public final class NativeAdRequestSupplier implements ValueSupplier {
    private final ExecutorProvider sourceProvider;

    public NativeAdRequestSupplier(ExecutorProvider sourceProvider, ExecutorProvider unusedProvider) {
        this.sourceProvider = sourceProvider;
    }

    @Override
    public final Object get() {
        // The provider must be a ParcelSource, or this cast throws ClassCastException.
        VersionInfoParcel versionInfo = ((ParcelSource) this.sourceProvider).getVersionInfo();
        zzv.zzq();
        String requestId = UUID.randomUUID().toString();
        JSONObject extras = new JSONObject();
        return new NativeAdRequest(requestId, versionInfo, "native", extras, false, true);
    }
}
