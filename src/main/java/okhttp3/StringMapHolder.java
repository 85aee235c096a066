/*
 * Exposes a LazyValue whose factory builds an ImmutableStringMap with no entries.
 */
package okhttp3;

public final class StringMapHolder {
    public static final LazyValue<ImmutableStringMap<String, String>> stringMapSupplier;

    static {
        stringMapSupplier = LazyFactory.create(() -> new ImmutableStringMap.Builder<String, String>().build());
    }
}
