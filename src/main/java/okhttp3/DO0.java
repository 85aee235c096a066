/*
 * Holds one EO0 created at class load and returns that same instance from every a() call.
 */
package okhttp3;

final class DO0 {
    private static final EO0 instance;

    static {
        instance = new EO0();
    }

    static EO0 a() {
        return DO0.instance;
    }
}
