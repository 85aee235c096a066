/*
 * Provider whose zzb returns the immutable empty set from Collections. The set goes through fD1.b
 * before it is returned, and the stored XC0 source is passed to a().
 */
package okhttp3;

import java.util.Collections;
import java.util.Set;

public final class aD0 implements XC1 {
    private final XC0 a;

    public aD0(XC0 source) {
        this.a = source;
    }

    public static Set a(XC0 source) {
        Set set = Collections.emptySet();
        fD1.b(set);
        return set;
    }

    @Override
    public final Object zzb() {
        return aD0.a(this.a);
    }
}
