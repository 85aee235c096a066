package okhttp3;

/**
 * A builder that registers entries in a fluent fashion and builds an {@link eD1}.
 */
public final class dD1 extends SC1 {
  dD1(int ignoredValue, cD1 ignoredConfig) {
    // Both arguments are ignored; the superclass always gets 1.
    super(1);
  }

  /**
   * Registers the given {@link jD1} under the "Network" key.
   */
  public final dD1 b(Object ignored, jD1 listener) {
    super.a("Network", listener);
    return this;
  }

  public final eD1 c() {
    // The second argument is always null.
    return new eD1(a, null);
  }
}
