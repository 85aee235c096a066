/*
 * Builds a new SetComponent on each get from the set returned by the provider, which must be a
 * SetProvider.
 */
package okhttp3;

import java.util.Set;

public final class SetSupplier implements ValueSupplier {
  private final ExecutorProvider setProvider;

  public SetSupplier(ExecutorProvider setProvider) {
    this.setProvider = setProvider;
  }

  @Override
  public final SetComponent get() {
    Set set = ((SetProvider) this.setProvider).get();
    return new SetComponent(set);
  }
}
