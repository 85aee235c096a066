/*
 * When run, delivers one captured event to the dispatcher's current listener, reading that
 * listener under the dispatcher's lock.
 */
package okhttp3;

final class ListenerNotifier implements Runnable {
    final EventDispatcher dispatcher;
    final Event2 event;

    ListenerNotifier(EventDispatcher dispatcher, Event2 event) {
        this.dispatcher = dispatcher;
        this.event = event;
    }

    @Override
    public final void run() {
        // The null check and the call happen inside one hold of the lock, so code taking the same
        // lock cannot clear the listener between them; with no listener set, the event is dropped.
        synchronized (EventDispatcher.getLock(this.dispatcher)) {
            if (EventDispatcher.getListener(this.dispatcher) != null) {
                EventDispatcher.getListener(this.dispatcher).onEvent(this.event);
            }
        }
    }
}
