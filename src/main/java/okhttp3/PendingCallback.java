/*
 * Runnable that hands one stored message to the owner's delegate through onMessage, reading the
 * delegate only when it runs.
 */
package okhttp3;

public final class PendingCallback implements Runnable {
    public final CallbackOwner owner;
    public final String message;

    public PendingCallback(CallbackOwner owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        this.owner.delegate.onMessage(this.message);
    }
}
