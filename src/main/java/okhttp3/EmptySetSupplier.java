package okhttp3;

import java.util.Collections;
import java.util.Set;

/**
 * A {@link ValueSupplier} that returns an empty immutable {@link Set}.
 */
public final class EmptySetSupplier implements ValueSupplier {
  public EmptySetSupplier(Provider3 key) {
  }

  /**
   * The key is ignored. Every call returns the same immutable empty set, so callers cannot add to
   * it.
   */
  @Override
  @SuppressWarnings("unchecked")
  public final Object get() {
    Set<Object> value = (Set<Object>) Collections.emptySet();
    Checks.check(value);
    return value;
  }
}
