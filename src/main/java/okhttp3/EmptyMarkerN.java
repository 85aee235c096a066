/*
 * Public class with an empty body; it holds no state and does nothing.
 */
package okhttp3;

public final class EmptyMarkerN {}
