/*
 * Keeps a volatile InstanceProvider that starts as a shared NullInstance; get returns the current
 * value.
 */
package okhttp3;

public final class Provider4 {
    private static final InstanceProvider NULL_INSTANCE = new NullInstance(null);
    private static volatile InstanceProvider instance = Provider4.NULL_INSTANCE;

    public static InstanceProvider get() {
        return instance;
    }
}
