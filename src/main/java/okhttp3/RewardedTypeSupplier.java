/*
 * Supplies the ad type name "rewarded_interstitial" when the configured ad type code is 3, and
 * "rewarded" for any other code.
 */
package okhttp3;

public final class RewardedTypeSupplier implements ValueSupplier {
    private final ExecutorProvider configProvider;

    public RewardedTypeSupplier(ExecutorProvider configProvider) {
        this.configProvider = configProvider;
    }

    @Override
    public final Object get() {
        // The provider must be an AdConfigHolder; for example, code 3 yields
        // rewarded_interstitial, while 0 or 1 yields rewarded.
        return ((AdConfigHolder) this.configProvider).getConfig().adConfig.type == 3 ? "rewarded_interstitial" : "rewarded";
    }
}
