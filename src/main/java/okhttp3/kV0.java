/*
 * Factory whose a returns a new fV0 on each call.
 */
package okhttp3;

public final class kV0 {
  public static fV0 a() {
    return new fV0();
  }
}
