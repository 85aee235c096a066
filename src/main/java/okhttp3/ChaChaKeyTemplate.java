/*
 * Builds a new key template on every create() call with fixed settings: 32-byte keys, an IV size
 * of 64, the TINK output prefix type and the SHA512 key format.
 */
package okhttp3;

import java.security.GeneralSecurityException;

/** Supplies a key template with fixed parameters. */
public final class ChaChaKeyTemplate implements KeyTemplateSupplier {
  public ChaChaKeyTemplate() {}

  @Override
  public final Object create() throws GeneralSecurityException {
    int keySize = 32;
    int ivSize = 64;
    KeyTemplateBuilder keyTemplate = new KeyTemplateBuilder(null);
    keyTemplate.setIvSize(ivSize);
    keyTemplate.setKeySize(keySize);
    keyTemplate.setOutputPrefixType(OutputPrefixType.TINK);
    keyTemplate.setKeyFormat(KeyFormat.SHA512);
    return keyTemplate.build();
  }
}
