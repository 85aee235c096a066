/*
 * Holds one ConstantsProvider, created when the class initializes, and returns that same instance
 * on every call.
 */
package okhttp3;

final class SingletonHolder3 {
    private static final ConstantsProvider INSTANCE;

    static {
        INSTANCE = new ConstantsProvider();
    }

    static ConstantsProvider getInstance() {
        return INSTANCE;
    }
}
