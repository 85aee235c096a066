/*
 * Gives static access to two feature flags through one shared instance; the FeatureFlags value
 * comes from a LazyFactory built with FeatureFlagsFactory and is fetched on each call.
 */
package okhttp3;

public final class LazyFlagHolder implements LazyValue {

    private static LazyFlagHolder instance = new LazyFlagHolder();

    private final LazyValue<FeatureFlags> flags = LazyFactory.of(new FeatureFlagsFactory());

    public static boolean isFlagEnabledA() {
        return ((FeatureFlags) instance.get()).firstFlag();
    }

    public static boolean isFlagEnabledB() {
        return ((FeatureFlags) instance.get()).secondFlag();
    }

    @Override
    public final Object get(){
        return (FeatureFlags) flags.get();
    }
}
