/*
 * Loads interstitial ads through the adapter in the TS0 holder. a asks the yh0 in holder.b to load
 * the ad from the response data, a context wrapper and an iU0 callback, and rethrows any
 * RemoteException as s71. b wraps the response in an eU0 and builds a component from vF0. It then
 * links that component back to the helper and passes one of its parts to the ST0 in holder.c.
 */
package okhttp3;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.internal.util.zze;

public final class kU0
  implements ZS0 {
  private final Context a;
  
  private final vF0 b;
  
  public kU0(Context context, vF0 _adLoader) {
    this.a = context;
    this.b = _adLoader;
  }
  
  @Override
  public final void a(c71 request, N61 result, TS0 holder) throws s71 {
    try {
      ((yh0)holder.b).H(result.Z);
      ((yh0)holder.b).B0(result.U, result.v.toString(), request.a.a.d, Gw.i3(this.a), new iU0(this, holder, null), (zg0)holder.c);
    } catch (RemoteException remoteException) {
      zze.zzb("Remote exception loading a interstitial RTB ad", remoteException);
      throw new s71(remoteException);
    } 
  }
  
  @Override
  public final Object b(c71 request, N61 result, TS0 holder) {
    // The helper is made before the component because the component is built around it and then
    // handed back to it.
    eU0 helper = new eU0(result, (yh0)holder.b, AdFormat.INTERSTITIAL);
    Sw0 settings = new Sw0(request, result, holder.a);
    RE0 module = new RE0(helper, null);
    OE0 component = this.b.c(settings, module);
    helper.b(component.b());
    ((ST0)holder.c).i3(component.f());
    return component.i();
  }
}
