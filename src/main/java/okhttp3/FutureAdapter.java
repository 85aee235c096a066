/*
 * Adapts a PendingValue to a FutureAdapter, returning it unchanged when it already is one and
 * otherwise wrapping it in an ImmediateFuture.
 */
package okhttp3;

public class FutureAdapter extends ForwardingFuture {
    FutureAdapter() {
    }

    public static FutureAdapter from(PendingValue future) {
        return (FutureAdapter)(future instanceof FutureAdapter ? (FutureAdapter)future : new ImmediateFuture(future));
    }
}
