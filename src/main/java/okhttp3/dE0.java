package okhttp3;

import java.util.concurrent.Executor;

/** A container for a value and an associated {@link Executor}. */
public final class dE0 {
  /**
   * Both fields are final and neither is null-checked.
   */
  public final Object a;
  public final Executor b;

  public dE0(Object value, Executor executor) {
    this.a = value;
    this.b = executor;
  }
}
