/*
 * Builds a new AdSetManager on each zzb call from a Context and an AdConfig pulled from two
 * injected providers.
 */
package okhttp3;

import android.content.Context;

import java.util.HashSet;

public final class AdSetFactory implements ValueSupplier {

    private final ExecutorProvider contextProvider;

    private final ExecutorProvider configProvider;

    public AdSetFactory(ExecutorProvider contextProvider, ExecutorProvider configProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    @Override
    public final Object zzb() {
        Context context = (Context) this.contextProvider.zzb();
        // The second provider must be a ConfigProvider; any other type fails here with
        // ClassCastException.
        AdConfig config = ((ConfigProvider) this.configProvider).get();
        // Each manager gets its own new, empty HashSet.
        return new AdSetManager(context, new HashSet<>(), config);
    }
}
