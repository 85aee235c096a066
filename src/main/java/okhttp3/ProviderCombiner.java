/*
 * Each zzb call builds a new zI0 from T81.b() and the current outputs of the second and third
 * providers, cast to PI0 and UI0.
 */
package okhttp3;

public final class ProviderCombiner implements XC1 {

  private final qD1 second;
  private final qD1 third;

  // The first provider is not used.
  public ProviderCombiner(qD1 first,
                          qD1 second,
                          qD1 third) {
    this.second = second;
    this.third = third;
  }

  @Override
  public final zI0 zzb() {
    Sm1 environment = T81.b();
    OI0 oi0 = ((PI0) second).zzb();
    TI0 ti0 = ((UI0) third).zzb();
    return new zI0(environment, oi0, ti0);
  }
}
