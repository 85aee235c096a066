/*
 * Builds a primitive from serialized key material, using HybridSupport when it reports support and
 * PrimitiveFallback otherwise.
 */
package okhttp3;

import java.security.GeneralSecurityException;

public final class KeyPrimitiveFactory implements PrimitiveFactory {
    @Override
    public final Object create(SerializedKey serializedKey) throws GeneralSecurityException {
        // Any key that is not KeyMaterial fails here with a ClassCastException.
        KeyMaterial keyMaterial = (KeyMaterial) serializedKey;
        int i = ConfigHolder2.value;
        if (HybridSupport.isSupported()) {
            return HybridSupport.create(keyMaterial);
        }
        return PrimitiveFallback.create(keyMaterial);
    }
}
