/*
 * Provider whose zzb builds a new Uk0 on each call; the module argument is not kept.
 */
package okhttp3;

public final class rs0 implements XC1 {
    public rs0(ns0 module) {
    }

    @Override
    public final Object zzb() {
        return new Uk0();
    }
}
