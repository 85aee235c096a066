/*
 * get builds a new FixedConfig from constant numbers on every call; getInstance delegates to
 * SingletonHolder3.
 */
package okhttp3;

public final class ConstantsProvider implements ValueSupplier {
  @Override
  public final Object get() {
    return new FixedConfig(11, 12, 1007);
  }

  public static ConstantsProvider getInstance() {
    return SingletonHolder3.getInstance();
  }
}
