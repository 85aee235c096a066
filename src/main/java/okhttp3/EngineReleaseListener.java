/*
 * ReleaseListener that ignores its argument, passes a fixed message to zze.zza, then releases the
 * controller obtained from its Engine.
 */
package okhttp3;

import com.google.android.gms.ads.internal.util.zze;

final class EngineReleaseListener implements ReleaseListener {
    final Engine engine;

    EngineReleaseListener(Engine engine) {
        this.engine = engine;
    }

    @Override
    public final void onRelease(Object obj) {
        zze.zza("Releasing engine reference.");
        Engine.getController(this.engine).release();
    }
}
