package okhttp3;

import androidx.annotation.NonNull;

/** A runtime exception that can hold another exception */
public class dC extends RuntimeException {
  /**
   * The message becomes cause.toString(), as RuntimeException(Throwable) sets it.
   */
  public dC(@NonNull Throwable cause) {
    super(cause);
  }
}
