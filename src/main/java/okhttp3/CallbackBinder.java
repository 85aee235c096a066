package okhttp3;

/**
 * Calls onSessionStateChanged() on the dispatched listener with the stored {@link EventSource}
 * and {@link SessionState}.
 */
public final class CallbackBinder implements EventHandler {
    public final EventSource sessionRef;
    public final SessionState clientRef;

    public CallbackBinder(EventSource sessionRef, SessionState clientRef) {
        this.sessionRef = sessionRef;
        this.clientRef = clientRef;
    }

    /**
     * callback must be a PlaybackEventListener, or a ClassCastException is thrown. The same stored
     * pair is passed on every dispatch.
     */
    @Override
    public final void dispatch(Object callback) {
        PlaybackEventListener callback2 = (PlaybackEventListener) callback;
        callback2.onSessionStateChanged(sessionRef, clientRef);
    }
}
