/*
 * Runnable that, when run, dispatches the captured JSON event to the view under the name
 * onVideoEvent.
 */
package okhttp3;

import org.json.JSONObject;

public final class VideoEventNotifier implements Runnable {
    public final PausableView view;
    public final JSONObject event;

    public VideoEventNotifier(PausableView pausableView, JSONObject jSONObject) {
        this.view = pausableView;
        this.event = jSONObject;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = AdListener2.mode;
        this.view.dispatchEvent("onVideoEvent", this.event);
    }
}
