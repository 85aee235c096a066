/*
 * Provider that builds a scheduled executor with one core thread, taking its ThreadFactory from
 * another provider each time zzb is called.
 */
package okhttp3;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public final class a91 implements XC1 {
    private final qD1 a;

    public a91(qD1 factoryProvider) {
        this.a = factoryProvider;
    }

    @Override
    public final Object zzb() {
        ThreadFactory threadFactory = (ThreadFactory)this.a.zzb();
        rf1.a();
        // The unconfigurable wrapper hides the pool's setters, so callers cannot cast it back to
        // change pool size or policies.
        ScheduledExecutorService service = Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1, threadFactory));
        fD1.b(service);
        return service;
    }
}
