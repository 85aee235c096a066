/*
 * A zzb task that hands its name and string values to a Do0: zza calls w and then posts a qo0
 * built on this, while zzb may pass the work to gm0.f instead.
 */
package okhttp3;

import com.google.android.gms.ads.internal.client.zzbe;
import com.google.android.gms.ads.internal.util.zzb;
import com.google.android.gms.ads.internal.util.zzs;
import com.google.android.gms.ads.internal.zzv;

public final class ro0 extends zzb {
    final Jn0 a;
    private final String c;
    final Do0 b;
    private final String[] d;

    ro0(Jn0 owner, Do0 writer, String name, String[] values) {
        this.a = owner;
        this.b = writer;
        this.c = name;
        this.d = values;
        // The new instance is passed to zzv.zzz().c during construction.
        zzv.zzz().c(this);
    }

    public final String b() {
        return this.c;
    }

    @Override
    public final void zza() {
        try {
            this.b.w(this.c, this.d);
        } finally {
            // In finally, so the qo0 is posted even when w throws.
            zzs.zza.post(new qo0(this));
        }
    }

    @Override
    public final or zzb() {
        // Taken only when the r90.e2 flag reads true and the writer is an Mo0; otherwise the base
        // class behaviour applies.
        if (((Boolean) zzbe.zzc().a(r90.e2)).booleanValue() && (this.b instanceof Mo0)) {
            return gm0.f.p0(() -> this.b.x(this.c, this.d, this));
        }
        return super.zzb();
    }
}
