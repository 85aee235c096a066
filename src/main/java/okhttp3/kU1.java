/*
 * Holds start, end and duration times plus a zT0 built with 10; e is a shared instance that uses
 * the same marker value for all three times.
 */
package okhttp3;

final class kU1 {
  public static final kU1 e = new kU1(-9223372036854775807L, -9223372036854775807L, -9223372036854775807L);

  public final long a;

  public final long b;

  public final zT0 d;
  public final long c;

  public kU1(long startTimeUs, long endTimeUs, long durationUs) {
    this.a = startTimeUs;
    this.b = endTimeUs;
    this.c = durationUs;
    this.d = new zT0(10);
  }
}
