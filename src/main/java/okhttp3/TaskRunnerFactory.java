/*
 * Assembles a new TaskRunner on each get from a context, settings, a task store, an environment, a
 * scheduler, a tracking request and an impression tracker.
 */
package okhttp3;

import android.content.Context;

import java.util.concurrent.ScheduledExecutorService;

public final class TaskRunnerFactory implements ValueSupplier {
  private final ExecutorProvider contextProvider;
  private final ExecutorProvider settingsProvider;
  private final ExecutorProvider storeProvider;
  private final ExecutorProvider schedulerProvider;
  private final ExecutorProvider requestProvider;
  private final ExecutorProvider authProvider;

  public TaskRunnerFactory(
      ExecutorProvider contextProvider,
      ExecutorProvider settingsProvider,
      ExecutorProvider storeProvider,
      ExecutorProvider environmentProvider,
      ExecutorProvider schedulerProvider,
      ExecutorProvider requestProvider,
      ExecutorProvider authProvider) {
    // The environment is taken from EnvironmentModule, so environmentProvider is not kept.
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.storeProvider = storeProvider;
    this.schedulerProvider = schedulerProvider;
    this.requestProvider = requestProvider;
    this.authProvider = authProvider;
  }

  @Override
  public final Object get() {
    // The context, settings and store providers are cast to concrete factory types. Each must be
    // an instance of ContextFactory, AdConfigHolder or TaskStoreFactory respectively, or get fails
    // with ClassCastException.
    Context context = ((ContextFactory) contextProvider).provide();
    AdConfig settings = ((AdConfigHolder) settingsProvider).provide();
    TaskStore factory = ((TaskStoreFactory) storeProvider).get();
    Environment2 timer = EnvironmentModule.provideEnvironment();
    // The scheduler, request and auth providers are read through plain get and their results are
    // cast, so each must yield a value of the matching type.
    ScheduledExecutorService scheduler = (ScheduledExecutorService) schedulerProvider.get();
    TrackingRequest track = (TrackingRequest) requestProvider.get();
    ImpressionTracker impression = (ImpressionTracker) authProvider.get();
    return new TaskRunner(context, settings, factory, timer, scheduler, track, impression);
  }
}
