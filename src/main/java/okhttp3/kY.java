/*
 * SH0 that takes the Application from its supplier and wraps it in a new GX on each zza call.
 */
package okhttp3;

import android.app.Application;

public final class kY implements SH0 {
  private final LK0 a;

  public kY(LK0 applicationSupplier) {
    this.a = applicationSupplier;
  }

  @Override
  public final Object zza() {
    Application application = (Application) this.a.zza();
    return new GX(application);
  }
}
