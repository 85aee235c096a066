/*
 * Provider that builds a dE0 from the wx0 its provider yields together with gm0.g; the module
 * argument is not kept.
 */
package okhttp3;

public final class rx0 implements XC1 {
    private final qD1 a;

    public rx0(mx0 module, qD1 provider) {
        this.a = provider;
    }

    @Override
    public final Object zzb() {
        return new dE0((wx0) this.a.zzb(), gm0.g);
    }
}
