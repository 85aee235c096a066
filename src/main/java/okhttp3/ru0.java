/*
 * Provider that builds a qu0 from the Vq0 provider's a() and the O40 its second provider yields;
 * other provider types fail with ClassCastException.
 */
package okhttp3;

public final class ru0 implements XC1 {
    private final qD1 a;
    private final qD1 b;

    public ru0(qD1 contextProvider, qD1 valueProvider) {
        this.a = contextProvider;
        this.b = valueProvider;
    }

    @Override
    public final Object zzb() {
        return new qu0(((Vq0) this.a).a(), (O40) this.b.zzb());
    }
}
