/*
 * Performs a set of registrations: configures xr1 with Ds1.c(), maps one name to nq1.g in zs1
 * through a read-only map, adds the oq1-to-qn1 converter b to As1, and registers a for tq1 with
 * ts1.
 */
package okhttp3;

import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.HashMap;

public final class rq1 {
    private static final ps1 a = new pq1();
    private static final Qs1 b = Qs1.b(input -> sr1.b((oq1) input), oq1.class, qn1.class);

    public static void a(boolean flag) throws GeneralSecurityException {
        int state = xr1.f;
        xr1.e(Ds1.c());
        HashMap hashMap = new HashMap();
        hashMap.put("X_AES_GCM_8_BYTE_SALT_NO_PREFIX", nq1.g);
        zs1.b().d(Collections.unmodifiableMap(hashMap));
        As1.a().e(b);
        ts1.b().c(a, tq1.class);
    }
}
