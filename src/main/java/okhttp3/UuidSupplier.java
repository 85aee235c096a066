/*
 * Supplies a fresh random UUID string on each get() call, through one shared instance.
 */
package okhttp3;

import com.google.android.gms.ads.internal.zzv;

import java.util.UUID;

public final class UuidSupplier implements ValueSupplier {
    public static UuidSupplier getInstance() {
        return UuidSupplierHolder.instance();
    }

    @Override
    public final Object get() {
        zzv.zzq();
        // Each call draws a new type 4 UUID, so no two calls are meant to share a value.
        String uuid = UUID.randomUUID().toString();
        Checks.requireNonNull(uuid);
        return uuid;
    }
}
