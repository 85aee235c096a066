/*
 * Returns the same SuppliedValue, fixed at construction, on every zza call.
 */
package okhttp3;

public final class ConstantSupplier implements ValueProvider {

    public final SuppliedValue value;

    public ConstantSupplier(SuppliedValue value) {
        this.value = value;
    }

    @Override
    public final Object zza() {
        return this.value;
    }
}
