/*
 * Provider that builds a new qt0 from what its PS0 provider yields, on each call.
 */
package okhttp3;

public final class rt0 implements XC1 {
    private final qD1 a;

    public rt0(qD1 provider) {
        this.a = provider;
    }

    @Override
    public final Object zzb() {
        return new qt0(((PS0) this.a).zzb());
    }
}
