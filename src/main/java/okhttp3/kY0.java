/*
 * Collects version info for adapters listed in a setting and returns it as a future lY0. zzb first
 * returns the result cached in mY0 when flag yb is on and one exists. Otherwise collection starts
 * when z1 is not empty and either yb is on or mY0 reports no earlier start and c.t passes.
 * Collection marks mY0 as started and runs on Sm1. In every other case zzb returns a completed
 * future holding an empty Bundle.
 */
package okhttp3;

import android.os.Bundle;

import com.google.android.gms.ads.internal.client.zzbe;
import com.google.android.gms.internal.ads.zzbrs;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class kY0
  implements h21
{
  private final Sm1 a;
  
  private final aL0 b;
  
  private final GN0 c;
  
  private final mY0 d;
  
  public kY0(Sm1 environment, aL0 adapterLoader, GN0 adResponse, mY0 resultCache) {
    this.a = environment;
    this.b = adapterLoader;
    this.c = adResponse;
    this.d = resultCache;
  }
  
  @Override
  public final int zza() {
    return 1;
  }
  
  @Override
  public final or zzb() {
    i90 flag = r90.yb;
    if (((Boolean)zzbe.zzc().a(flag)).booleanValue() && this.d.a() != null) {
      lY0 cachedResult = this.d.a();
      cachedResult.getClass();
      return Hm1.h(cachedResult);
    }
    if (!Th1.d((String)zzbe.zzc().a(r90.z1)) && (((Boolean)zzbe.zzc().a(flag)).booleanValue() || (
      !this.d.d() && this.c.t()))) {
      this.d.c(true);
      return this.a.p0(() -> {
            // Adapter names are separated by semicolons; each gets its own nested Bundle keyed by
            // that name.
            List list = Arrays.asList(((String)zzbe.zzc().a(r90.z1)).split(";"));
            Bundle bundle = new Bundle();
            Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()) {
              String str = iterator.next();
              try {
                // An s71 while loading an adapter skips its name entirely, while an s71 from one
                // version lookup only leaves out that key.
                N71 adapter = this.b.c(str, new JSONObject());
                adapter.c();
                boolean ready = this.c.t();
                Bundle bundle1 = new Bundle();
                i90 sdkFlag = r90.yb;
                // With yb on, the SDK version is read only if c.t passed after the adapter's c
                // call; with yb off it is always tried.
                if (!((Boolean)zzbe.zzc().a(sdkFlag)).booleanValue() || ready) {
                  try {
                    zzbrs sdkVersion = adapter.k();
                    if (sdkVersion != null)
                      bundle1.putString("sdk_version", sdkVersion.toString()); 
                  } catch (s71 ignored) {}
                }
                try {
                  zzbrs adapterVersion = adapter.j();
                  if (adapterVersion != null)
                    bundle1.putString("adapter_version", adapterVersion.toString()); 
                } catch (s71 ignored) {}
                bundle.putBundle(str, bundle1);
              } catch (s71 ignored) {}
            } 
            lY0 result = new lY0(bundle);
            i90 storeFlag = r90.yb;
            // The result is cached for later calls only when yb is on.
            if (((Boolean)zzbe.zzc().a(storeFlag)).booleanValue())
              this.d.b(result); 
            return result;
          });
    } 
    return Hm1.h(new lY0(new Bundle()));
  }
}
