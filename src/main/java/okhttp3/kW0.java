/*
 * XC1 that holds one iW0 and returns it from both a and zzb.
 */
package okhttp3;

public final class kW0 implements XC1 {
  private final iW0 a;

  public kW0(iW0 value) {
    this.a = value;
  }

  public final iW0 a() {
    return this.a;
  }

  @Override
  public final Object zzb() {
    return this.a;
  }
}
