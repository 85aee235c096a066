/*
 * Passes the update flag and then the application context to the held client during
 * initialization.
 */
package okhttp3;

import android.content.Context;

public final class ClientInitializer implements Initializer {
  public final ClientHolder delegate;

  public ClientInitializer(ClientHolder delegate) {
    this.delegate = delegate;
  }

  @Override
  public final void initialize(boolean isPackageInUpdate, Context appContext, InitOptions options)
      throws ConfigException {
    ClientHolder delegate = this.delegate;
    // The held client must be an InitializableClient, or the cast throws ClassCastException.
    try {
      ((InitializableClient) delegate.client).setPackageInUpdate(isPackageInUpdate);
      ((InitializableClient) delegate.client).setContext(appContext);
    } catch (WrappedCheckedException e) {
      // Only the wrapped cause is kept in the ConfigException, not the wrapper.
      throw new ConfigException(e.getCause());
    }
  }
}
