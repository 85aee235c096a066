/*
 * Mutable builder that collects a timestamp, a context and version info. Setters return this for
 * chaining, and the static accessors let other classes in the package read the fields.
 */
package okhttp3;

import android.content.Context;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

import java.lang.ref.WeakReference;

public final class SignalsBuilder {
  private VersionInfoParcel versionInfo;
  private Context context;
  private long timestamp;
  private WeakReference contextRef;

  static long getTimestamp(SignalsBuilder builder) {
    return builder.timestamp;
  }

  static Context getContext(SignalsBuilder builder) {
    return builder.context;
  }

  static VersionInfoParcel getVersionInfo(SignalsBuilder builder) {
    return builder.versionInfo;
  }

  static WeakReference getContextRef(SignalsBuilder builder) {
    return builder.contextRef;
  }

  public final SignalsBuilder setTimestamp(long timestamp) {
    this.timestamp = timestamp;
    return this;
  }

  public final SignalsBuilder setContext(Context context) {
    // Keeps only a weak reference to the exact context passed in, but holds its application
    // context strongly when one exists. A null context throws NullPointerException on the next
    // line.
    this.contextRef = new WeakReference(context);
    this.context = (context.getApplicationContext() != null) ? context.getApplicationContext() : context;
    return this;
  }

  public final SignalsBuilder setVersionInfo(VersionInfoParcel versionInfo) {
    this.versionInfo = versionInfo;
    return this;
  }
}
