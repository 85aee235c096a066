/*
 * Each run calls dispatch once on the dispatcher that Scheduler.getDispatcher returns for the
 * owning scheduler.
 */
package okhttp3;

final class SchedulerRunnable implements Runnable {
    final Scheduler owner;

    SchedulerRunnable(Scheduler scheduler) {
        this.owner = scheduler;
    }

    @Override
    public final void run() {
        Scheduler scheduler = this.owner;
        Scheduler.getDispatcher(scheduler).dispatch();
    }
}
