/*
 * Provider whose zzb builds a new Y71 on each call; a() returns the instance supplied by Z71.
 */
package okhttp3;

public final class a81 implements XC1 {
    public static a81 a() {
        return Z71.a();
    }

    @Override
    public final Object zzb() {
        return new Y71();
    }
}
