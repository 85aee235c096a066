/*
 * Implements EventHandler; handleEvent casts its argument to PlaybackEventListener, so any other
 * type throws ClassCastException.
 */
package okhttp3;

public final class EventCallbackAdapter implements EventHandler {
    public EventCallbackAdapter(EventSource eventSource, boolean isErrorCallback) {
    }

    @Override
    public final void handleEvent(Object listener) {
        PlaybackEventListener l = (PlaybackEventListener) listener;
    }
}
