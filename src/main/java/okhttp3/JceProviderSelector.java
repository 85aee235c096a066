/*
 * Creates a named primitive from the first provider in ProviderList that succeeds, trying the
 * providers in the order the list gives them.
 */
package okhttp3;

import java.security.GeneralSecurityException;
import java.security.Provider;
import java.util.List;

final class JceProviderSelector implements ProviderLookup {
  private final ProviderHolder factory;

  JceProviderSelector(ProviderHolder factory, ProviderSource scoped) {
    this.factory = factory;
  }

  @Override
  public final Object create(String primitiveName) throws GeneralSecurityException {
    Exception last = null;
    for (Provider provider : (List<Provider>) ProviderList.getProviders("GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt")) {
      try {
        return factory.getInstance(primitiveName, provider);
      } catch (Exception e) {
        // Keeps only the first failure as the cause; if no provider is returned at all, the
        // exception is thrown with a null cause.
        if (last == null) {
          last = e;
        }
      }
    }
    throw new GeneralSecurityException("No good Provider found.", last);
  }
}
