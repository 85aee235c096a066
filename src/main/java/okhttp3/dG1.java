package okhttp3;

/** A {@link UH0} that passes the {@code l} and {@code m} values of a {@link pK1} to a {@link Tb0}. */
public final class dG1 implements UH0 {
  public final pK1 a;

  public dG1(pK1 target) {
    this.a = target;
  }

  @Override
  public final void zza(Object source) {
    Tb0 modifier = (Tb0) source;
    // BH1.V is read into a local that is never used.
    int unused = BH1.V;
    pK1 target = a;
    // Passes target's l and m to F, in that order.
    modifier.F(target.l, target.m);
  }
}
