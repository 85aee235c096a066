/*
 * Runnable that, when run, marks its view as NOT_VISIBLE on the owning VisibilityTracker with the
 * reason text "Ad overlay".
 */
package okhttp3;

import android.view.View;

public final class OverlayVisibilityTask implements Runnable {
    public final VisibilityTracker owner;
    public final View view;

    public OverlayVisibilityTask(VisibilityTracker tracker, View view) {
        this.owner = tracker;
        this.view = view;
    }

    @Override
    public final void run() {
        this.owner.setVisibility(this.view, AdPauseReason.NOT_VISIBLE, "Ad overlay");
    }
}
