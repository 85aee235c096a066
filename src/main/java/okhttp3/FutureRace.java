/*
 * Races two tasks and returns a task completed by whichever finishes first with a result or an
 * exception.
 */
package okhttp3;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FutureRace {
    private static final Executor DIRECT_EXECUTOR = Runnable::run;

    public static <T> Event2<T> firstCompleted(Event2<T> task1, Event2<T> task2) {
        TokenSource cancellationTokenSource = new TokenSource();
        TaskResultSource completionSource = new TaskResultSource<>(cancellationTokenSource.getToken());
        AtomicBoolean finished = new AtomicBoolean(false);
        // Both tasks share one listener, and the try-set calls ignore completions after the first,
        // so the earliest result or exception wins.
        TaskContinuation listener = task -> {
            if (task.isSuccessful()) {
                completionSource.trySetResult(task.getResult());
            } else if (task.getException() != null) {
                // A task with neither result nor exception only flips finished, and a second such
                // task cancels the token behind the result source.
                completionSource.trySetException(task.getException());
            } else if (finished.getAndSet(true)) {
                // both tasks ended without result or exception
                cancellationTokenSource.cancel();
            }
            return TaskResults.forResult(null);
        };
        // DIRECT_EXECUTOR runs the listener inline on the thread that completes each task.
        task1.addOnCompleteListener(DIRECT_EXECUTOR, listener);
        task2.addOnCompleteListener(DIRECT_EXECUTOR, listener);
        return completionSource.getTask();
    }
}
