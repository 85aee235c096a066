/*
 * Builds a new Session on each get() call from a request context, an environment, a params bundle
 * and a session clock.
 */
package okhttp3;

public final class SessionFactory implements ValueSupplier {
    private final ExecutorProvider contextProvider;
    private final ExecutorProvider applicationInfoProvider;
    private final ExecutorProvider deviceInfoProvider;
    private final ExecutorProvider clockProvider;

    public SessionFactory(ExecutorProvider contextProvider, ExecutorProvider applicationInfoProvider, ExecutorProvider deviceInfoProvider, ExecutorProvider clockProvider) {
        this.contextProvider = contextProvider;
        this.applicationInfoProvider = applicationInfoProvider;
        this.deviceInfoProvider = deviceInfoProvider;
        this.clockProvider = clockProvider;
    }

    @Override
    public final Object get() {
        RequestContext requestContext = (RequestContext) this.contextProvider.get();
        Environment2 environment2 = (Environment2) this.applicationInfoProvider.get();
        // The last two providers must be a ParcelSourceBundle source and a SessionClockSource, or
        // the casts throw, and the params bundle comes from provide() rather than get().
        ParamsBundle paramsBundle = ((ParamsBundleSource) this.deviceInfoProvider).provide();
        SessionClock sessionClock = ((SessionClockSource) this.clockProvider).get();
        return new Session(requestContext, environment2, paramsBundle, sessionClock);
    }
}
