/*
 * Turns a throwable and its cause chain into linked FK records of message, class name and
 * hg-converted stack trace.
 */
package okhttp3;

import androidx.annotation.Nullable;

import java.util.Stack;

public class FK {
    public final String message;
    public final String className;
    public final StackTraceElement[] stackTrace;
    @Nullable
    public final FK cause;

    private FK(String message, String className, StackTraceElement[] stackTrace,
            @Nullable FK cause) {
        this.message = message;
        this.className = className;
        this.stackTrace = stackTrace;
        this.cause = cause;
    }

    public static FK fromThrowable(Throwable throwable, HG hg) {
        // Pushing outermost first lets the pops build the deepest cause first; for A caused by B,
        // B's record becomes the cause of A's record, and A's record is returned.
        Stack stack = new Stack();
        while (throwable != null) {
            stack.push(throwable);
            throwable = throwable.getCause();
        }
        // A null throwable leaves the stack empty, so null is returned.
        FK info = null;
        while (!stack.isEmpty()) {
            Throwable current = (Throwable) stack.pop();
            info =
                    new FK(current.getLocalizedMessage(), current.getClass().getName(),
                            hg.convert(current.getStackTrace()), info);
        }
        return info;
    }
}
