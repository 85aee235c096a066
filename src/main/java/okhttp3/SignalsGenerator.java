/*
 * Produces the pending ad-signals result for a request. generateSignals fills a user-and-app
 * Bundle, passes it to collectSignals to start the SignalSource collection, and joins that pending
 * value with the request parcel from parcelProvider. After the join it packs the collected
 * bundles, the request string and the fixed package and version data into a zzbvk. collectSignals
 * notifies the starter first on every call and wraps the collection as a SIGNALS task.
 */
package okhttp3;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.internal.client.zzbe;
import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;
import com.google.android.gms.internal.ads.zzbvk;

import java.util.List;

public final class SignalsGenerator {
  private final SignalTaskFactory signalTaskFactory;
  private final VersionInfoParcel versionInfo;
  private final ApplicationInfo applicationInfo;
  private final String packageName;
  private final List names;
  private final PackageInfo packageInfo;
  private final ParcelProvider parcelProvider;
  private final com.google.android.gms.ads.internal.util.zzg utils;
  private final String adUnitId;
  private final SignalSource signalSource;
  private final AdConfig adConfig;
  private final SignalsStarter starter;
  private final int mode;

  SignalsGenerator(
      SignalTaskFactory signalTaskFactory,
      VersionInfoParcel versionInfo,
      ApplicationInfo applicationInfo,
      String packageName,
      List names,
      @Nullable PackageInfo packageInfo,
      ParcelProvider parcelProvider,
      com.google.android.gms.ads.internal.util.zzg utils,
      String adUnitId,
      SignalSource signalSource,
      AdConfig adConfig,
      SignalsStarter starter,
      int mode) {
    this.signalTaskFactory = signalTaskFactory;
    this.versionInfo = versionInfo;
    this.applicationInfo = applicationInfo;
    this.packageName = packageName;
    this.names = names;
    this.packageInfo = packageInfo;
    this.parcelProvider = parcelProvider;
    this.adUnitId = adUnitId;
    this.signalSource = signalSource;
    this.utils = utils;
    this.adConfig = adConfig;
    this.starter = starter;
    this.mode = mode;
  }

  public final PendingValue collectSignals(Bundle extras) {
    starter.zza();
    SignalType signalType = SignalType.SIGNALS;
    // Two fresh empty bundles go to the source along with the extras.
    SignalBundles finalSignals = new SignalBundles(new Bundle(), new Bundle());
    // Mode 2 is the only value that sets forcePoll.
    boolean forcePoll = (mode == 2);
    PendingValue pendingSignals = signalSource.collect(finalSignals, extras, forcePoll);
    return SignalTasks.of(pendingSignals, signalType, signalTaskFactory).build();
  }

  public final PendingValue generateSignals() {
    Bundle userAndApp = new Bundle();
    // Config extras are copied only when the INCLUDE_CONFIG_EXTRAS flag is on. Null extras are
    // skipped, and a false boolean entry is added whenever the flag is on.
    if ((Boolean) zzbe.zzc().a(Flags.INCLUDE_CONFIG_EXTRAS)) {
      if (adConfig.extras != null) {
        userAndApp.putAll(adConfig.extras);
      }
      userAndApp.putBoolean("", false);
    }
    PendingValue signalsBundle = collectSignals(userAndApp);
    return signalTaskFactory
        .join(SignalType.REQUEST_PARCEL, signalsBundle, (PendingValue) parcelProvider.zzb())
        .then(
            () -> {
              // Runs after the join of signalsBundle and the parcel, and reads both results with
              // get().
              SignalBundles signalBundles = (SignalBundles) signalsBundle.get();
              Bundle signalBundle = signalBundles.first;
              String requestStr = (String) ((PendingValue) parcelProvider.zzb()).get();
              // Recording is on only when the RECORDING_ENABLED flag and utils.zzN() are both
              // true; the flag is checked first, so zzN() is not called when the flag is off.
              boolean recordEnabled =
                  (Boolean) zzbe.zzc().a(Flags.RECORDING_ENABLED) && utils.zzN();
              // userAndApp is the same Bundle that was passed to collectSignals, so it carries the
              // config extras whenever the flag was on.
              return new zzbvk(
                  signalBundle,
                  versionInfo,
                  applicationInfo,
                  packageName,
                  names,
                  packageInfo,
                  requestStr,
                  adUnitId,
                  null,
                  null,
                  recordEnabled,
                  adConfig.requestFlag(),
                  userAndApp,
                  signalBundles.second);
            })
        .build();
  }
}
