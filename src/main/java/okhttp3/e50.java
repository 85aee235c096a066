package okhttp3;

import android.app.Application;

/** Activity lifecycle event that a50 replays on a callbacks object. */
public interface e50 {
    void a(Application.ActivityLifecycleCallbacks callbacks);
}
