/*
 * Holds a context, version info, ad settings and request info. When run, it hands them to
 * zzv.zzt().zzn, with the settings JSON turned into a string.
 */
package okhttp3;

import android.content.Context;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;
import com.google.android.gms.ads.internal.zzv;

public final class ServiceStartTask implements AdEventSink {
  public final Context context;
  public final VersionInfoParcel versionInfo;
  public final AdResult adSettings;
  public final AdConfig requestInfo;

  public ServiceStartTask(
      Context context, VersionInfoParcel versionInfo, AdResult adSettings, AdConfig requestInfo) {
    this.context = context;
    this.versionInfo = versionInfo;
    this.adSettings = adSettings;
    this.requestInfo = requestInfo;
  }

  @Override
  public final void run() {
    zzv.zzt()
        .zzn(
            context,
            versionInfo.afmaVersion,
            adSettings.settingsJson.toString(),
            requestInfo.adUnitId);
  }
}
