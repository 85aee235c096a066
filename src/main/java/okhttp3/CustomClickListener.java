/*
 * Handles custom-click messages for one native ad record. The constructor gets the record from
 * configSet.c, and register subscribes this listener under "/nativeAdCustomClick" only when a
 * record exists. When a message arrives, a passes its "asset" value and the Hb0 from
 * holderSupplier to e3.
 */
package okhttp3;

import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.internal.util.client.zzo;

import java.util.Map;

public final class CustomClickListener implements rd0 {

  @Nullable private final Ub0 record;
  private final SJ0 listeners;
  private final RC1 holderSupplier;

  public CustomClickListener(dH0 configSet, SG0 dataSource,
      SJ0 stateHandler, RC1 holderSupplier) {
    this.record = configSet.c(dataSource.a());
    this.listeners = stateHandler;
    this.holderSupplier = holderSupplier;
  }

  @Override
  public final void a(Object o, Map map) {
    String asset = (String) map.get("asset");
    try {
      record.e3((Hb0) holderSupplier.zzb(), asset);
    } catch (RemoteException remoteException) {
      zzo.zzk("Failed to call onCustomClick for asset " + asset + ".",
          remoteException);
    }
  }

  public final void register() {
    if (this.record == null) return;
    listeners.l("/nativeAdCustomClick", this);
  }
}
