/*
 * Exposes one DL1, created when the class loads and shared as sL1.
 */
package okhttp3;

final class DefaultHolder {

    private static final sL1 instance = new DL1();

    static sL1 get() {
        return instance;
    }

}
