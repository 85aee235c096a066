/*
 * Holds a LogSessionId in a public final field, on API 31 and later.
 */
package okhttp3;

import android.media.metrics.LogSessionId;

import androidx.annotation.RequiresApi;

@RequiresApi(31)
final class LogSessionHolder {

  public static final int DEFAULT_VALUE;

  public final LogSessionId logSessionId;

  static {
    DEFAULT_VALUE = 0;
    LogSessionId none = LogSessionId.LOG_SESSION_ID_NONE;
  }

  public LogSessionHolder(LogSessionId logSessionId) {
    this.logSessionId = logSessionId;
  }
}
