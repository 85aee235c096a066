package okhttp3;

import android.view.View;

/** Told by OverlayVisibilityTask that a view's visibility changed, with the reason. */
public interface VisibilityTracker {
    void setVisibility(View view, AdPauseReason reason, String source);
}
