/*
 * Fallback function used when getting a cache key fails. It logs the failure and gives the h51
 * loader a new c51 built from h51.b(loader). It then returns whatever h51.a gives for that same
 * loader.
 */
package okhttp3;

import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.zze;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

final class a51 implements oh1 {
    final h51 a;

    a51(h51 loader) {
        super();
        this.a = loader;
    }

    @Override
    @NullableDecl
    public final Object apply(@NullableDecl Object input) {
        // The input is cast to ZP0 before logging, so any other type throws ClassCastException
        // here.
        zzo.zzh("", ((ZP0) input));
        zze.zza("Failed to get a cache key, reverting to legacy flow.");
        h51 loader = this.a;
        h51.d(loader, new c51(null, h51.b(loader), null));
        return h51.a(loader);
    }
}
