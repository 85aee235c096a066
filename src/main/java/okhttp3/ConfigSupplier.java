/*
 * Builds a new Config from injected providers each time get is called. The context, the two
 * boolean flags, the name and the scheduled executor come from providers that are cast to their
 * specific types.
 */
package okhttp3;

import java.util.concurrent.ScheduledExecutorService;

public final class ConfigSupplier implements ValueSupplier {
    private final ExecutorProvider contextProvider;
    private final ExecutorProvider flagProvider;
    private final ExecutorProvider secondFlagProvider;
    private final ExecutorProvider nameProvider;
    private final ExecutorProvider executorProvider;

    public ConfigSupplier(ExecutorProvider contextProvider, ExecutorProvider flagProvider, ExecutorProvider secondFlagProvider, ExecutorProvider fourthProvider, ExecutorProvider fifthProvider, ExecutorProvider nameProvider, ExecutorProvider executorProvider) {
        this.contextProvider = contextProvider;
        this.flagProvider = flagProvider;
        this.secondFlagProvider = secondFlagProvider;
        this.nameProvider = nameProvider;
        this.executorProvider = executorProvider;
    }

    @Override
    public final Object get() {
        // Each cast throws ClassCastException if the matching provider, or the value it returns,
        // is not of the expected type.
        ConfigContext context = (ConfigContext)contextProvider.get();
        boolean flag = ((FlagProvider)flagProvider).get();
        boolean secondFlag = ((SecondFlagProvider)secondFlagProvider).get();
        // The clock and environment are not injected; they come from static defaults on every
        // call.
        Clock clock = Clocks.defaultClock();
        Environment2 environment = RuntimeContext.environment();
        String name = ((NameProvider)nameProvider).name();
        ScheduledExecutorService service =  (ScheduledExecutorService)executorProvider.get();
        return new Config(context, flag, secondFlag, clock, environment, name, service);
    }
}
