/*
 * Tracks whether the app is in the foreground from activity lifecycle callbacks and reports
 * changes to a subclass hook and an optional listener. register attaches it to the Application,
 * start samples the current state and turns on notification, and stop turns notification off and
 * drops the listener. Before start, changes still update the flag but notify no one.
 */
package okhttp3;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

public class ForegroundDetector implements Application.ActivityLifecycleCallbacks {
    /**
     * Gates notification only; the foreground flag keeps being updated while this is false.
     */
    private boolean started;
    protected boolean foreground;
    private ForegroundListener listener;

    private final void updateForeground(boolean inForeground) {
        // Only a real change notifies, so repeated activity starts while already in the foreground
        // stay silent.
        if (foreground != inForeground) {
            foreground = inForeground;
            if (started) {
                onForegroundChanged(inForeground);
                if (listener != null) {
                    this.listener.onForegroundChanged(inForeground);
                }
            }
        }
    }

    private final boolean isAppInForeground() {
        ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(runningAppProcessInfo);
        // Reads the process importance through getMyMemoryState and compares it with 100; a
        // subclass can force a true result through isForegroundOverride.
        return runningAppProcessInfo.importance == 100 || isForegroundOverride();
    }

    protected void onForegroundChanged(boolean inForeground) {
    }

    protected boolean isForegroundOverride() {
        return false;
    }

    public final void register(@NonNull Context context) {
        // Any context that is not the Application is ignored silently, and the detector then never
        // receives lifecycle callbacks.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(this);
        }
    }

    public final void setListener(ForegroundListener foregroundListener) {
        this.listener = foregroundListener;
    }

    public final void start() {
        this.started = true;
        // start calls the subclass hook with the current state even when it has not changed, but
        // it does not call the listener.
        onForegroundChanged(foreground = isAppInForeground());
    }

    public final void stop() {
        this.started = false;
        this.listener = null;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStarted(Activity activity) {
        updateForeground(true);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStopped(Activity activity) {
        // When one activity stops, another may still be visible, so the state is read again rather
        // than set to false.
        updateForeground(isAppInForeground());
    }
}
