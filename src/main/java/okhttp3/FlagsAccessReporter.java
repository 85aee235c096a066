/*
 * Passes a new FlagsTracker and the label FlagsAccessedBeforeInitialized to the object returned by
 * zzv.zzp() when flag access is reported.
 */
package okhttp3;

import com.google.android.gms.ads.internal.zzv;

public final class FlagsAccessReporter extends InitializationTask {
    @Override
    public final void reportFlagsAccessed() {
        zzv.zzp().x(new FlagsTracker(null), "FlagsAccessedBeforeInitialized");
    }
}
