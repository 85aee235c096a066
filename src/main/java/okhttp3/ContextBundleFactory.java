/*
 * Builds a new ContextBundle on each get() call from three injected providers and the runtime
 * background executor.
 */
package okhttp3;

import android.content.Context;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

public final class ContextBundleFactory implements ValueSupplier {
    private final ExecutorProvider contextProvider;
    private final ExecutorProvider versionInfoParcelProvider;
    private final ExecutorProvider signalSourceProvider;

    public ContextBundleFactory(ExecutorProvider contextProvider, ExecutorProvider versionInfoParcelProvider, ExecutorProvider signalSourceProvider, ExecutorProvider ignoredProvider) {
        this.contextProvider = contextProvider;
        this.versionInfoParcelProvider = versionInfoParcelProvider;
        this.signalSourceProvider = signalSourceProvider;
    }

    @Override
    public final Object get() {
        Context context = (Context) this.contextProvider.get();
        // The version-info provider must be a ParcelSource, and its provide() method is called
        // rather than get().
        VersionInfoParcel versionInfoParcel = ((ParcelSource) this.versionInfoParcelProvider).provide();
        SignalSource signalSource = (SignalSource) this.signalSourceProvider.get();
        // The executor comes from RuntimeContext rather than from an injected provider.
        Environment2 environment2 = RuntimeContext.backgroundExecutor();
        return new ContextBundle(context, versionInfoParcel, signalSource, environment2);
    }
}
