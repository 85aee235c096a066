/*
 * Waits for a future's result without letting thread interruption end the wait. It then re-asserts
 * any interrupt seen on the current thread before returning or throwing.
 */
package okhttp3;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class FutureUtils {
    public static Object getUninterruptibly(Future future) throws ExecutionException {
        boolean interrupted = false;

        while(true) {
            Object result;
            try {
                result = future.get();
            } catch (InterruptedException e) {
                // Remember the interrupt and retry get; setting the flag now would make the next
                // get throw again at once.
                interrupted = true;
                continue;
            } catch (Throwable e) {
                // Restore the interrupt flag swallowed while waiting.
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                // The future's ExecutionException, or any unchecked failure such as cancellation,
                // propagates unchanged.
                throw e;
            }

            if (interrupted) {
                Thread.currentThread().interrupt();
            }

            return result;
        }
    }
}
