package okhttp3;

/** A {@link XC1} that returns the value produced by {@link XC0#d()}. */
public final class dD0 implements XC1 {
  private final XC0 a;

  public dD0(XC0 a) {
    this.a = a;
  }

  @Override
  public final Object zzb() {
    // Each call invokes a.d() again; nothing is cached.
    return a.d();
  }
}
