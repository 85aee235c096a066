/*
 * Builds a new TimeProvider from the current RuntimeContext environment each time getValue is
 * called.
 */
package okhttp3;

public final class TimeProviderFactory implements SettingsProviderSource {

    public TimeProviderFactory(ValueProvider provider) {
    }

    @Override
    public final Object getValue() {
        Environment2 sm = RuntimeContext.get();
        return new TimeProvider(sm);
    }
}
