/*
 * Each get() call reads a fresh Config2 from the provider and pairs it with the current
 * RuntimeContext environment in a new ValueExecutorPair.
 */
package okhttp3;

public final class ExecutorBundleSupplier implements ValueSupplier {
  private final ExecutorProvider supplier;

  public ExecutorBundleSupplier(ExecutorProvider contextualSupplier, ExecutorProvider clock) {
    this.supplier = contextualSupplier;
  }

  @Override
  public final Object get() {
    Config2 config = (Config2) supplier.get();
    Environment2 state = RuntimeContext.getEnvironment();
    return new ValueExecutorPair(config, state);
  }
}
