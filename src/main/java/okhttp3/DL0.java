/*
 * Factory that, on each zzb call, gets a c70 event logger and a p51 ad config from its two
 * providers and wraps them in a new CL0.
 */
package okhttp3;

public final class DL0 implements XC1 {
    private final qD1 eventLoggerProvider;
    private final qD1 adConfigProvider;

    public DL0(qD1 eventLoggerProvider,
               qD1 adConfigProvider) {
        this.eventLoggerProvider = eventLoggerProvider;
        this.adConfigProvider = adConfigProvider;
    }

    @Override
    public final Object zzb(){
        c70 eventLogger = (c70) eventLoggerProvider.zzb();
        p51 adConfig = (p51) adConfigProvider.zzb();

        return new CL0(eventLogger, adConfig);
    }
}
