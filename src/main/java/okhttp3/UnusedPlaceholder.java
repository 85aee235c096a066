/*
 * Declares an empty package-private class whose only member is a no-argument constructor.
 */
package okhttp3;

class UnusedPlaceholder {
    UnusedPlaceholder() {
    }
}
