/*
 * Passes its stored ErrorInfo2 to each target's handleRequest, casting the target to
 * OverlayListener.
 */
package okhttp3;

public final class RequestHolder implements Consumer2 {
    public final ErrorInfo2 request;

    public RequestHolder(ErrorInfo2 request) {
        this.request = request;
    }

    @Override
    public final void accept(Object target) {
        ((OverlayListener)target).handleRequest(request);
    }
}
