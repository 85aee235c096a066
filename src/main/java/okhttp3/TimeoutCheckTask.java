/*
 * Runnable that compares the manager's deadline with the default clock each time it runs.
 */
package okhttp3;

/** Expires the managed target once its deadline has passed. */
final class TimeoutCheckTask implements Runnable {
  final ClientManager manager;

  TimeoutCheckTask(ClientManager manager, Placeholder1 context) {
    this.manager = manager;
  }

  @Override
  public final void run() {
    long timeoutMillis = this.manager.getDeadlineMillis();
    // A deadline of -1 means no deadline. Expiry needs the current time to be strictly past the
    // deadline, so a deadline of 1000 checked at time 1000 does nothing.
    if (timeoutMillis != -1 && DefaultClock.getInstance().currentTimeMillis() > timeoutMillis) {
      ClientManager.expire(ClientManager.getTarget(this.manager));
    }
  }
}
