/*
 * Pairs a future with a deadline of the clock time plus delay, fixed at construction; a is true
 * once the clock passes that deadline.
 */
package okhttp3;

final class kZ0 {
  public final or a;
  
  private final long b;
  
  private final e8 c;
  
  public kZ0(or future, long delay, e8 clock) {
    this.a = future;
    this.c = clock;
    this.b = clock.c() + delay;
  }
  
  public final boolean a() {
    e8 clock = this.c;
    return (this.b < clock.c());
  }
}
