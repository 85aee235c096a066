/*
 * Immutable wrapper around one int, set at construction and exposed through getValue.
 */
package okhttp3;

/**
 * Represents an int value.
 */
public final class IntValue
{
    private final int value;

    public IntValue(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
