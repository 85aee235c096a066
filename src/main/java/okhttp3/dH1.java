package okhttp3;

/** A {@link gH1} that reads from a byte array. */
final class dH1 extends gH1 {
  /** The buffer being read from. */
  private final byte[] c;

  /** The current limit, relative to the start of the buffer. */
  private int h = Integer.MAX_VALUE;

  /** End of the readable part of the buffer, with the current limit applied. */
  private int d;

  /** Number of bytes in the buffer past the current limit. */
  private int e;

  /** Current position in the buffer. */
  private int f;

  /** Start offset of the buffer. */
  private int g;

  dH1(byte[] buffer, int off, int len, boolean immutable, mH1 ignored) {
    // immutable is ignored; reading starts at off.
    this(buffer, off, len, false);
  }

  private dH1(byte[] buffer, int off, int len, boolean immutable) {
    super();
    this.c = buffer;
    this.d = off + len;
    this.f = off;
    this.g = off;
  }

  @Override
  public final int a(int byteLimit) throws tJ1 {
    // A negative limit is rejected before it is made absolute.
    if (byteLimit < 0) throw tJ1.d();

    // Makes the limit absolute; an int overflow turns it negative and is caught below.
    byteLimit += d();

    if (byteLimit < 0) {
      throw tJ1.e();
    }

    final int oldLimit = h;
    // A new limit may only narrow the current one, so limits nest.
    if (byteLimit > oldLimit) {
      throw tJ1.g();
    }
    h = byteLimit;

    // d must be recomputed whenever h changes.
    f();
    return oldLimit;
  }

  /**
   * Recompute the end of the readable part of the buffer based on the current limit.
   */
  private final void f() {
    // Restores bytes hidden by the previous limit before applying h. With g = 0, d = 10 and h = 4,
    // this gives e = 6 and d = 4.
    d += e;
    final int bufferLength = d - g;
    if (bufferLength > h) {
      // Limit is in current buffer.
      e = bufferLength - h;
      d -= e;
    } else {
      e = 0;
    }
  }

  @Override
  public final int d() {
    return f - g;
  }
}
