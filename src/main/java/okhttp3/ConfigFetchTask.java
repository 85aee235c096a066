/*
 * Completes the callback with a string read through the zzv call chain. TextUtils.isEmpty treats
 * null and empty alike, and in either case the callback fails with a bare Exception.
 */
package okhttp3;

import android.text.TextUtils;

import com.google.android.gms.ads.internal.zzv;

public final class ConfigFetchTask implements Runnable {
  public final CancellableTask callback;

  public ConfigFetchTask(AdResponse adResponse, CancellableTask cancellableTask) {
    this.callback = cancellableTask;
  }

  @Override
  public final void run() {
    String json = zzv.zzp().j().zzg().c();
    if (!TextUtils.isEmpty(json)) {
      this.callback.set(json);
    } else {
      this.callback.setException(new Exception());
    }
  }
}
