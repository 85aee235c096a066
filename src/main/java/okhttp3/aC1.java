/*
 * Checked exception that carries a message and optionally a cause.
 */
package okhttp3;

public final class aC1 extends Exception {
    public aC1(String s) {
        super(s);
    }

    public aC1(String s, Throwable cause) {
        super(s, cause);
    }
}
