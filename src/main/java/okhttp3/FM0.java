/*
 * Combines two suppliers: each zzb call reads a String from the first and a yM0 from the second,
 * in that order, and wraps them in a new EM0.
 */
package okhttp3;

public final class FM0 implements XC1 {
    private final qD1 firstSupplier;
    private final qD1 secondSupplier;

    public FM0(qD1 firstSupplier, qD1 secondSupplier) {
        this.firstSupplier = firstSupplier;
        this.secondSupplier = secondSupplier;
    }

    @Override
    public final Object zzb() {
        qD1 first = this.firstSupplier;
        qD1 second = this.secondSupplier;
        String value = (String) first.zzb();
        yM0 metadata = (yM0) second.zzb();
        return new EM0(value, metadata);
    }
}
