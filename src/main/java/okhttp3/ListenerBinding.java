/*
 * When accepting an object, treats it as a SessionListener and calls onSessionEvent with code 0,
 * the owner's session as read at that moment, and the stored target state.
 */
package okhttp3;

public final class ListenerBinding implements EventConsumer {
    public final SessionOwner owner;
    public final SessionState target;

    public ListenerBinding(SessionOwner sessionOwner, SessionState sessionState) {
        this.owner = sessionOwner;
        this.target = sessionState;
    }

    @Override
    public final void accept(Object obj) {
        ((SessionListener) obj).onSessionEvent(0, this.owner.session, this.target);
    }
}
