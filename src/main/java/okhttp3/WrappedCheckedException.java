/*
 * Checked exception that only carries a cause, set through its single constructor.
 */
package okhttp3;

public final class WrappedCheckedException extends Exception {
    public WrappedCheckedException(Throwable cause) {
        super(cause);
    }
}
