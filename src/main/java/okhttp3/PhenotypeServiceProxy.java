/*
 * Binder proxy that wraps the given IBinder under the IPhenotypeService descriptor and adds no
 * methods.
 */
package okhttp3;

import android.os.IBinder;

public final class PhenotypeServiceProxy extends BinderProxy implements IdentityService {
    PhenotypeServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.phenotype.internal.IPhenotypeService");
    }
}
