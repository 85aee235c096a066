/*
 * Package-private class with an empty body, adding no state or behavior.
 */
package okhttp3;

final class EmptyMarkerH {}
