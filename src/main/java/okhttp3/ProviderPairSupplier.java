/*
 * Builds a new OverlayEventForwarder on each get from the current values of two providers, using
 * the first as a SessionConfig and the second as a TimingConfig.
 */
package okhttp3;

public final class ProviderPairSupplier implements ValueSupplier {
    private final ExecutorProvider firstProvider;
    private final ExecutorProvider secondProvider;

    public ProviderPairSupplier(ExecutorProvider firstProvider, ExecutorProvider secondProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    @Override
    public final Object get() {
        // Both providers are read on every call, so a value of the wrong type fails its cast here.
        SessionConfig sessionConfig = (SessionConfig) this.firstProvider.get();
        TimingConfig timingConfig = (TimingConfig) this.secondProvider.get();
        return new OverlayEventForwarder(sessionConfig, timingConfig);
    }
}
