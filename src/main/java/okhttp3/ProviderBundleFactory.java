/*
 * Assembles a ProviderBundle from four providers, taking a fresh value from each one on every
 * getValue call.
 */
package okhttp3;

public final class ProviderBundleFactory implements SettingsProviderSource {

    private final ValueProvider textProvider;
    private final ValueProvider configProvider;
    private final ValueProvider settingsProvider;
    private final ValueProvider metaProvider;

    public ProviderBundleFactory(ValueProvider textProvider,
                                 ValueProvider configProvider,
                                 ValueProvider settingsProvider,
                                 ValueProvider metaProvider) {
        this.textProvider = textProvider;
        this.configProvider = configProvider;
        this.settingsProvider = settingsProvider;
        this.metaProvider = metaProvider;
    }

    @Override
    public final Object getValue() {
        // The text and settings providers must be a StringProvider and an AdDataSourceProvider,
        // read through provide; a provider of any other type makes the cast throw
        // ClassCastException.
        String s = ((StringProvider) textProvider).provide();
        AdListener2 ng = (AdListener2) configProvider.getValue();
        AdDataSource sg = ((AdDataSourceProvider) settingsProvider).provide();
        MetaSource m = (MetaSource) metaProvider.getValue();
        return new ProviderBundle(s, ng, sg, m);
    }
}
