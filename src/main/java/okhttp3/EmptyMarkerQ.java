/*
 * Public final class with nothing declared inside its body.
 */
package okhttp3;

public final class EmptyMarkerQ {}
