/*
 * Deprecated holder of a static on/off flag that is read through isEnabled.
 */
package okhttp3;

@Deprecated
public class FeatureFlags {
  private static boolean enabled;
  public static boolean isEnabled() {
    return enabled;
  }
}
