/*
 * Forwards events to the owner's executor as a DispatchRunnable, but only when the owner's
 * shouldDispatch check accepts the event's annotations.
 */
package okhttp3;

import java.util.Map;

final class ExecutorEventListener implements EventHandler {
  final EventDispatcher2 owner;

  ExecutorEventListener(EventDispatcher2 owner) {
    this.owner = owner;
  }

  @Override
  public final void onEvent(Object key, Map annotations) {
    if (!EventDispatcher2.shouldDispatch(owner, annotations)) {
      return;
    }
    EventDispatcher2.getExecutor(owner).execute(new DispatchRunnable(this));
  }
}
