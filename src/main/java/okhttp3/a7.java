/*
 * Unchecked exception that wraps a cause under a fixed message about non-Glide code.
 */
package okhttp3;

final class a7 extends RuntimeException {
    a7(Throwable cause) {
        super("Unexpected exception thrown by non-Glide code", cause);
    }
}
