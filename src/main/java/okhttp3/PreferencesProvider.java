/*
 * Lazily loads one SharedPreferences through PolicyRunner and caches it statically for later calls
 * once it is non-null.
 */
package okhttp3;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesProvider {
    private static SharedPreferences prefs;

    public static SharedPreferences getPrefs(Context appContext) throws Exception {
        SharedPreferences sharedPreferences;
        // The class-object lock serialises first loads. If the load throws, prefs stays null and
        // the next call retries. Once the value is cached, the context passed to later calls is
        // ignored.
        synchronized (SharedPreferences.class) {
            if (prefs == null) {
                prefs = PolicyRunner.call(new PreferencesLoader(appContext));
            }
            sharedPreferences = prefs;
        }
        return sharedPreferences;
    }
}
