/*
 * Forwards each callback to the ST0 held in the TS0 holder's c field: a message goes to e0 with
 * code 0, an error to l0, and zzg to zzo.
 */
package okhttp3;

import com.google.android.gms.ads.internal.client.zze;

final class kT0
  extends fh0
{
  private final TS0 b;
  
  kT0(TS0 holder, lT0 state) {
    this.b = holder;
  }
  
  @Override
  public final void zze(String message) {
    ((ST0)this.b.c).e0(0, message);
  }
  
  @Override
  public final void zzf(zze error) {
    ((ST0)this.b.c).l0(error);
  }
  
  @Override
  public final void zzg() {
    ((ST0)this.b.c).zzo();
  }
}
