/*
 * Supplies the handle from a HandleSource. get() and getValue() both go through resolve, which
 * runs the handle through Checks.checkNotNull before returning it.
 */
package okhttp3;

public final class HandleProvider implements ValueSupplier {
  private final HandleSource source;

  public HandleProvider(HandleSource source) {
    this.source = source;
  }

  @Override
  public final Object get() {
    return resolve(source);
  }

  public final AdResponse3 getValue() {
    return resolve(source);
  }

  public static AdResponse3 resolve(HandleSource handleSource) {
    AdResponse3 handle = handleSource.getHandle();
    Checks.checkNotNull(handle);
    return handle;
  }
}
