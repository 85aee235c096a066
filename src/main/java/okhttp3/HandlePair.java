/*
 * Pairs a primary and a secondary handle in two final fields set once by the package constructor.
 */
package okhttp3;

public final class HandlePair {
    public final PrimaryHandle primary;
    public final SecondaryHandle secondary;

    HandlePair(PrimaryHandle primary, SecondaryHandle secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
