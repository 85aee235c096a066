package okhttp3;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

/** Makes an engine for an algorithm name and an optional provider (implemented by rx1). */
public interface vx1 {
    Object a(String algorithm, Provider provider) throws NoSuchAlgorithmException;
}
