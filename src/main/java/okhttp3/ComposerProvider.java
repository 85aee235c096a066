/*
 * Builds a new Composer on every get by pulling a stats store, an environment, a config and a
 * logger from four providers.
 */
package okhttp3;

public final class ComposerProvider implements ValueSupplier {
  private final ExecutorProvider dataProvider;
  private final ExecutorProvider schedulerProvider;
  private final ExecutorProvider configProvider;
  private final ExecutorProvider metricsProvider;

  public ComposerProvider(
      ExecutorProvider dataProvider,
      ExecutorProvider schedulerProvider,
      ExecutorProvider configProvider,
      ExecutorProvider metricsProvider) {
    this.dataProvider = dataProvider;
    this.schedulerProvider = schedulerProvider;
    this.configProvider = configProvider;
    this.metricsProvider = metricsProvider;
  }

  @Override
  public final Object get() {
    StatsStore statsDb = (StatsStore) dataProvider.get();
    Environment2 executors = (Environment2) schedulerProvider.get();
    // The config and metrics providers are cast to their concrete factory types, so passing any
    // other ExecutorProvider here fails with ClassCastException.
    ComposerConfig configs = ((ComposerConfigFactory) configProvider).get();
    ComposerLogger logger = ((ComposerLoggerFactory) metricsProvider).get();
    // Composer's constructor takes the logger before the config.
    return new Composer(statsDb, executors, logger, configs);
  }
}
