/*
 * Provider whose zzb always returns the string "native"; a() returns the instance supplied by ZF0.
 */
package okhttp3;

public final class aG0 implements XC1 {
    public static aG0 a() {
        return ZF0.a();
    }

    @Override
    public final Object zzb() {
        return "native";
    }
}
