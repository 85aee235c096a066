/*
 * Turns a certificates API binder into an AU. A null binder gives null, and a local AU
 * implementation is returned as is. Any other binder is wrapped in a DT proxy.
 */
package okhttp3;

import android.os.IBinder;
import android.os.IInterface;

public abstract class kU extends Q50 implements AU {
  public static AU V0(IBinder binder) {
    AU certificatesApi;
    if (binder == null) return null;
    IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IGoogleCertificatesApi");
    if (iInterface instanceof AU) {
      certificatesApi = (AU) iInterface;
      return certificatesApi;
    } else {
      certificatesApi = new DT(binder);
    }

    return certificatesApi;
  }

  protected kU() {
    super(null);
  }
}
