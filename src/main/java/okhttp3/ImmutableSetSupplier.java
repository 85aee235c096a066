/*
 * On each zzb call, asks the provider, which must be a SetFactory, for a set and wraps it in a new
 * SetHolder.
 */
package okhttp3;

import java.util.Set;

public final class ImmutableSetSupplier implements ValueSupplier {

    private final ExecutorProvider provider;

    public ImmutableSetSupplier(ExecutorProvider provider) {
        this.provider = provider;
    }

    @Override
    public final Object zzb() {
        Set set = ((SetFactory) provider).zzb();
        return new SetHolder(set);
    }
}
