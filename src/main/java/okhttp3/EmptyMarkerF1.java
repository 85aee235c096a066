/*
 * Package-private empty class; it declares no fields or methods at all.
 */
package okhttp3;

final class EmptyMarkerF1 {}
