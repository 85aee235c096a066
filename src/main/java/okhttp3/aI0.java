/*
 * Callback for an asynchronous list result. It hands the first element, as an Ap0, to the owning
 * bI0, and logs errors under the tag "omid native display exp" only when flag r90.m5 is on.
 */
package okhttp3;

import com.google.android.gms.ads.internal.client.zzbe;
import com.google.android.gms.ads.internal.zzv;

import java.util.List;

final class aI0 implements Dm1 {
    final bI0 a;

    aI0(bI0 owner) {
        super();
        this.a = owner;
    }

    public final void a(List list) {
        try {
            // An empty list or a first element that is not an Ap0 throws here and is caught below;
            // a null first element is skipped without logging.
            Ap0 item = (Ap0)list.get(0);
            if(item != null) {
                bI0.a(this.a, item);
            }
        }
        catch(IndexOutOfBoundsException | ClassCastException e) {
            if(((Boolean)zzbe.zzc().a(r90.m5)).booleanValue()) {
                zzv.zzp().x(e, "omid native display exp");
            }
        }
    }

    /**
     * A failure of the async work is only reported, through the same flag-gated call with the same
     * tag.
     */
    @Override
    public final void zza(Throwable error) {
        if(((Boolean)zzbe.zzc().a(r90.m5)).booleanValue()) {
            zzv.zzp().x(error, "omid native display exp");
        }
    }

    @Override
    public final void zzb(Object result) {
        // The success result must be a List, or the cast throws before a() runs.
        this.a(((List)result));
    }
}
