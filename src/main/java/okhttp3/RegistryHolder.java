/*
 * Holds one eagerly created Registry2, shared through getInstance.
 */
package okhttp3;

final class RegistryHolder {
    private static final Registry2 INSTANCE = new Registry2();

    static Registry2 getInstance() {
        return INSTANCE;
    }
}
