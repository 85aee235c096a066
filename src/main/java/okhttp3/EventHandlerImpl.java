/*
 * handle casts its argument to PlaybackEventListener, throwing ClassCastException for any other
 * type.
 */
package okhttp3;

public final class EventHandlerImpl implements EventHandler {

    @Override
    public final void handle(Object o) {
        PlaybackEventListener cl = (PlaybackEventListener) o;
    }

    public EventHandlerImpl(EventSource source, EventOptions options) {
    }
}
