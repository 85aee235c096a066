/*
 * Public empty class with no fields, methods or behavior of its own.
 */
package okhttp3;

public final class EmptyMarkerF {}
