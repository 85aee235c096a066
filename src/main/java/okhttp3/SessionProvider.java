/*
 * Builds a new DelegatingAdListener on every get from a name, a listener and a data source drawn
 * from three providers.
 */
package okhttp3;

public final class SessionProvider implements ValueSupplier {
  private final ExecutorProvider nameProvider;
  private final ExecutorProvider configProvider;
  private final ExecutorProvider sessionProvider;

  public SessionProvider(
      ExecutorProvider nameProvider,
      ExecutorProvider configProvider,
      ExecutorProvider sessionProvider) {
    this.nameProvider = nameProvider;
    this.configProvider = configProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public final Object get() {
    // The name and data-source providers are cast to NameFactory and DataSourceFactory, so other
    // provider types fail here with ClassCastException.
    String source = ((NameFactory) nameProvider).provide();
    AdListener2 config = (AdListener2) configProvider.get();
    AdDataSource schedulerFactory = ((DataSourceFactory) sessionProvider).provide();

    return new DelegatingAdListener(source, config, schedulerFactory);
  }
}
