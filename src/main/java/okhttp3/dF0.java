package okhttp3;

/**
 * A {@link XC1} that pairs the value of a {@link qD1} with the {@code gm0.f} executor.
 */
public final class dF0 implements XC1 {
  private final qD1 a;

  public dF0(RE0 ignored, qD1 source) {
    this.a = source;
  }

  @Override
  public final Object zzb() {
    // Throws ClassCastException if the source yields anything other than IF0.
    IF0 value = (IF0) a.zzb();
    return new dE0(value, gm0.f);
  }
}
