/*
 * Creates a KeyPairGenerator for the algorithm, from the given Provider or, when provider is null,
 * from the most preferred installed provider; throws NoSuchAlgorithmException when none supports
 * it.
 */
package okhttp3;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

public final class rx1 implements vx1 {
    @Override
    public final Object a(String algorithm, Provider provider) throws NoSuchAlgorithmException {
        if (provider == null) {
            return KeyPairGenerator.getInstance(algorithm);
        }
        return KeyPairGenerator.getInstance(algorithm, provider);
    }
}
