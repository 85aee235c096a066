/*
 * Groups two static helpers over an OI1 with a key and value: one returns an int, the other takes
 * an nF1.
 */
package okhttp3;

public final class DI1<K, V> {
    static <K, V> int a(OI1<K, V> metadata, K key, V value) {
        throw null;
    }

    static <K, V> void b(nF1 output, OI1<K, V> metadata, K key, V value) {
        throw null;
    }
}
