/*
 * Supplies a new OL0 built from fixed numbers on each zzb call.
 */
package okhttp3;

public final class FL0 implements XC1 {
    public static FL0 create() {
        return EL0.create();
    }

    @Override
    public final Object zzb() {
        return new OL0(13, 14, 1004);
    }
}
