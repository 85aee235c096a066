/*
 * Supplies the banner ad format as a fixed value and runs it through Checks.check before returning
 * it; instances come from AdSizeFactory.
 */
package okhttp3;

public final class AdSizeSupplier implements ValueSupplier {
    public static  AdSizeSupplier create() {
        AdSizeSupplier instance = AdSizeFactory.create();
        return instance;
    }

    @Override
    public final Object get() {
        AdFormatType value = AdFormatType.BANNER;
        Checks.check(value);
        return value;
    }
}
