/*
 * Each zzb call returns a new yC0; create returns zC0.a().
 */
package okhttp3;

public final class ZeroProvider implements XC1 {
    public static ZeroProvider create() {
        return zC0.a();
    }

    @Override
    public final Object zzb() {
        return new yC0();
    }
}
