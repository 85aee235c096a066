package okhttp3;

/** Asserts that the String from an {@link StringProvider} is not null. */
public final class NonNullStringSupplier implements ValueSupplier {
  private final StringProvider source;

  public NonNullStringSupplier(StringProvider source) {
    this.source = source;
  }

  @Override
  public final Object get() {
    String value = source.getString();
    Checks.checkNotNull(value);
    return value;
  }
}
