/*
 * Collects completion listeners and runs them one at a time on whichever thread calls drain.
 */
package okhttp3;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.Queue;

final class CallbackQueue {
  private Queue<TaskCompletionListener> queue;
  private boolean dispatching;
  private final Object lock = new Object();

  public final void enqueue(@NonNull TaskCompletionListener listener) {
    synchronized (lock) {
      if (queue == null) {
        queue = new ArrayDeque<>();
      }
      queue.add(listener);
    }
  }

  public final void drain(@NonNull Event2 lifecycle) {
    synchronized (lock) {
      // A drain started while another is running returns at once; the running loop also picks up
      // listeners enqueued meanwhile.
      if (queue == null || dispatching) {
        return;
      }
      dispatching = true;
    }
    while (true) {
      TaskCompletionListener listener;
      synchronized (lock) {
        listener = queue.poll();
        if (listener == null) {
          dispatching = false;
          return;
        }
      }
      // The listener runs outside the lock, so it may enqueue further listeners without
      // deadlocking.
      listener.onComplete(lifecycle);
    }
  }
}
