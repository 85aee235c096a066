/*
 * Lists platforms with fixed numbers 0 to 2 and converts between constants and numbers.
 */
package okhttp3;

public enum Platform implements NumberedEnum {

    PLATFORM_UNSPECIFIED(0),

    IOS(1),

    ANDROID(2);

    private static final EnumMapping<Platform> valueMap = new EnumMapping<Platform>() {};
    private final int value;

    private Platform(int value) {
        this.value = value;
    }

    /**
     * Returns null for any number other than 0, 1 or 2, such as 3.
     */
    public static Platform forNumber(int value) {
        switch (value) {
            case 0: return PLATFORM_UNSPECIFIED;
            case 1: return IOS;
            case 2: return ANDROID;
            default: return null;
        }
    }

    public static IntPredicate internalValueMap() {
        return PlatformVerifier.INSTANCE;
    }

    @Override
    public final int getNumber() {
        return value;
    }

    @Override
    public final String toString() {
        // toString gives the number, so ANDROID prints as 2 rather than its name.
        return Integer.toString(getNumber());
    }

}
