/*
 * Keeps one process-wide map from parameter classes to key creators, with writes synchronized and
 * at most one distinct creator per class.
 */
package okhttp3;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

public final class KeyCreatorRegistry {
    private static final KeyCreatorRegistry INSTANCE = new KeyCreatorRegistry();
    private final Map keyCreators = new HashMap();

    public static KeyCreatorRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Registering an equal creator again for the same class is allowed and overwrites the entry. A
     * different creator throws GeneralSecurityException before the put, leaving the map unchanged.
     */
    public final synchronized void registerKeyCreator(KeyCreator keyCreator, Class cls) throws GeneralSecurityException {
        Map map = this.keyCreators;
        KeyCreator keyCreator2 = (KeyCreator) map.get(cls);
        if (keyCreator2 != null && !keyCreator2.equals(keyCreator)) {
            throw new GeneralSecurityException("Different key creator for parameters class already inserted");
        }
        this.keyCreators.put(cls, keyCreator);
    }
}
