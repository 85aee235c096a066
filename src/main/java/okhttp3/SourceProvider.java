/*
 * On every get, pairs the source provider's AdSource with AdExecutors.DEFAULT in a new
 * ValueExecutorPair.
 */
package okhttp3;

public final class SourceProvider implements ValueSupplier {
  private final ExecutorProvider source;

  public SourceProvider(SourceModule scheduledExecutor, ExecutorProvider source) {
    this.source = source;
  }

  @Override
  public final Object get() {
    AdSource source = (AdSource) this.source.get();
    return new ValueExecutorPair(source, AdExecutors.DEFAULT);
  }
}
