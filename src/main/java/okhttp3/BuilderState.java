/*
 * Holds a public flag and int that start as false and 0.
 */
package okhttp3;

final class BuilderState {
    public boolean hasValue;
    public int value;

    private BuilderState() {
        // throw null raises NullPointerException, so this constructor never completes.
        throw null;
    }

    BuilderState(StateOwner owner) {
    }
}
