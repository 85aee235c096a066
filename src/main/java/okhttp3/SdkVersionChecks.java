/*
 * Wraps the SDK 33 version check so lint sees it as a guard.
 */
package okhttp3;

import android.os.Build;

import androidx.annotation.ChecksSdkIntAtLeast;

final class SdkVersionChecks {

  @ChecksSdkIntAtLeast(api = 33)
  static boolean isTiramisuOrLater() {
    return Build.VERSION.SDK_INT >= 33;
  }
}
