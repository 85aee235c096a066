/*
 * Declares an IllegalStateException subtype built from a renderer, a state and a position.
 */
package okhttp3;

public final class StateMismatchException extends IllegalStateException {
    public StateMismatchException(MediaRenderer renderer, int requestedRendererState, long positionUs) {}
}
