/*
 * Delegates every zzb call to source.provide() and returns its result without caching.
 */
package okhttp3;

public final class ValueProviderAdapter implements ValueSupplier {

    private final ComponentSource source;

    public ValueProviderAdapter(ComponentSource source) {
        this.source = source;
    }

    @Override
    public final Object zzb() {
        return this.source.provide();
    }
}
