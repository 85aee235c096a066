/*
 * Returns a new ProvidedValue on every get; the shared InstanceProvider comes from a holder.
 */
package okhttp3;

public final class InstanceProvider implements ValueSupplier {
  public static InstanceProvider getInstance() {
    return InstanceProviderHolder.instance();
  }
  @Override
  public final Object get() {
    return new ProvidedValue();
  }
}
