/*
 * Builds EL instances from nine rz providers. Each get() reads one value from every provider, in
 * constructor order, and passes them to newInstance, which constructs a new EL. The constructor
 * and create only store the providers, so no provider is read until get() is called.
 */
package okhttp3;

import android.content.Context;

import java.util.concurrent.Executor;

public final class FL implements vi<EL> {
    private final rz<Context> contextProvider;
    private final rz<e5> settingsProvider;
    private final rz<Eh> networkProvider;
    private final rz<wO> storageProvider;
    private final rz<Executor> executorProvider;
    private final rz<WH> clockProvider;
    private final rz<g8> cacheProvider;
    /**
     * cacheProvider and logProvider share the type rz<g8>, so swapping them in any call still
     * compiles. Their order must match the seventh and eighth arguments of the EL constructor.
     */
    private final rz<g8> logProvider;
    private final rz<Z7> eventProvider;

    public FL(rz<Context> contextProvider, rz<e5> settingsProvider, rz<Eh> networkProvider,
            rz<wO> storageProvider, rz<Executor> executorProvider, rz<WH> clockProvider,
            rz<g8> cacheProvider, rz<g8> logProvider, rz<Z7> eventProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.networkProvider = networkProvider;
        this.storageProvider = storageProvider;
        this.executorProvider = executorProvider;
        this.clockProvider = clockProvider;
        this.cacheProvider = cacheProvider;
        this.logProvider = logProvider;
        this.eventProvider = eventProvider;
    }

    public static FL create(rz<Context> contextProvider, rz<e5> settingsProvider,
            rz<Eh> networkProvider, rz<wO> storageProvider,
            rz<Executor> executorProvider, rz<WH> clockProvider, rz<g8> cacheProvider,
            rz<g8> logProvider, rz<Z7> eventProvider) {
        return new FL(contextProvider, settingsProvider, networkProvider, storageProvider,
                executorProvider, clockProvider, cacheProvider, logProvider, eventProvider);
    }

    public static EL newInstance(Context context, e5 settings,
            Eh network, wO storage,
            Executor executor, WH clock, g8 cache,
            g8 log, Z7 event) {
        return new EL(context, settings, network, storage, executor, clock, cache, log,
                event);
    }

    @Override
    public EL get() {
        // Each call fetches fresh values from every provider and builds a new EL, so this factory
        // never hands the same instance to two calls.
        return newInstance(this.contextProvider.get(), this.settingsProvider.get(),
                this.networkProvider.get(), this.storageProvider.get(),
                this.executorProvider.get(), this.clockProvider.get(),
                this.cacheProvider.get(), this.logProvider.get(),
                this.eventProvider.get());
    }
}
