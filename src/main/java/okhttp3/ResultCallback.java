/*
 * On success, casts the result to PN0, calls its d(), then passes name to BO0.h3(owner).e;
 * failures are dropped.
 */
package okhttp3;

final class ResultCallback implements Dm1 {
  final String name;
  final BO0 owner;

  ResultCallback(BO0 owner, String name) {
    this.name = name;
    this.owner = owner;
  }

  @Override
  public final void zza(Throwable throwable) {

  }

  @Override
  public final void zzb(Object result) {
    PN0 item = (PN0) result;
    item.d();
    BO0.h3(this.owner).e(this.name);
  }
}
