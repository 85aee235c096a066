/*
 * Replays an activity-paused event: it keeps one Activity and, when given a lifecycle callbacks
 * object, tells that object the activity was paused.
 */
package okhttp3;

import android.app.Activity;
import android.app.Application;

final class a50 implements e50 {
    final Activity a;

    a50(f50 parent, Activity activity) {
        super();
        this.a = activity;
    }

    @Override
    public final void a(Application.ActivityLifecycleCallbacks callbacks) {
        callbacks.onActivityPaused(this.a);
    }
}
