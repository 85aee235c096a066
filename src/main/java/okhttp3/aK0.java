/*
 * Holds one shared bK0 created when the class loads and returns it from a().
 */
package okhttp3;

final class aK0 {
    private static final bK0 a = new bK0();

    static bK0 a() {
        return aK0.a;
    }
}
