/*
 * Provider whose zzb returns whatever qw0.c() gives, on each call.
 */
package okhttp3;

public final class rw0 implements XC1 {
    private final qw0 a;

    public rw0(qw0 source) {
        this.a = source;
    }

    @Override
    public final Object zzb() {
        return this.a.c();
    }
}
