/*
 * Provider that builds a Dependency4 from four injected sources. get reads each source once, in
 * executor, dispatcher, store, cleaner order, and passes the values to newInstance.
 */
package okhttp3;

import java.util.concurrent.Executor;

public final class TaskFactory implements Provider5<Dependency4> {
    private final InstanceSource<Executor> executorProvider;
    private final InstanceSource<EventDispatcher> dispatcherProvider;
    private final InstanceSource<EventStore> storeProvider;
    private final InstanceSource<StoreCleaner> clearProvider;

    public TaskFactory(InstanceSource<Executor> executorProvider, InstanceSource<EventDispatcher> dispatcherProvider, InstanceSource<EventStore> storeProvider, InstanceSource<StoreCleaner> clearProvider) {
        this.executorProvider = executorProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.storeProvider = storeProvider;
        this.clearProvider = clearProvider;
    }

    /**
     * Static creation entry point that only forwards the four sources to the constructor in the
     * same order.
     */
    public static TaskFactory create(InstanceSource<Executor> executor, InstanceSource<EventDispatcher> dispatcher, InstanceSource<EventStore> insertProvider, InstanceSource<StoreCleaner> clearProvider) {
        return new TaskFactory(executor, dispatcher, insertProvider, clearProvider);
    }

    /**
     * Also usable directly when the four values are already at hand; each call constructs a new
     * Dependency4.
     */
    public static Dependency4 newInstance(Executor executor, EventDispatcher eventHandler, EventStore insert, StoreCleaner clear) {
        return new Dependency4(executor, eventHandler, insert, clear);
    }

    @Override
    public Dependency4 get() {
        return newInstance(this.executorProvider.get(), this.dispatcherProvider.get(), this.storeProvider.get(), this.clearProvider.get());
    }
}
