/*
 * Keeps only a weak reference to the ad, so a callback that arrives after the ad is collected is
 * ignored; otherwise it reports the click and, when the Fa flag is on, calls f0, then zzu for a
 * non-empty "sccg" entry.
 */
package okhttp3;

import android.text.TextUtils;

import com.google.android.gms.ads.internal.client.zzbe;

import java.lang.ref.WeakReference;
import java.util.Map;

/** Forwards click events to the ad's click listener. */
final class dG0 implements rd0 {
  private final WeakReference a;

  dG0(kG0 ad, jG0 ignored) {
    this.a = new WeakReference<>(ad);
  }

  @Override
  public final void a(Object source, Map map) {
    kG0 listener = (kG0) this.a.get();

    if (listener != null) {
      kG0.w(listener).onAdClicked();

      i90 flag = r90.Fa;
      if ((Boolean) zzbe.zzc().a(flag)) {
        kG0.z(listener).f0();

        if (!TextUtils.isEmpty((CharSequence) map.get("sccg"))) {
          kG0.z(listener).zzu();
        }
      }
    }
  }
}
