/*
 * Mutable box for one Runnable, read and written through its public field.
 */
package okhttp3;

public final class RunnableHolder {
    public Runnable callback;
}
