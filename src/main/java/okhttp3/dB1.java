package okhttp3;

/**
 * A {@link Sy1} that returns true if and only if the tested value is zero or one.
 */
final class dB1 implements Sy1 {

  /**
   * Single shared instance; the constructor is private.
   */
  static final Sy1 a = new dB1();

  private dB1() {}

  @Override
  public final boolean a(int value) {
    // Every other value, including negatives, yields false.
    return value == 0 || value == 1;
  }
}
