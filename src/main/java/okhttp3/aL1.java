/*
 * Value type whose constructor ignores both arguments and sets a to 0. Because of that, any two
 * aL1 instances are equal and every one hashes to 0; b is a shared instance.
 */
package okhttp3;

import androidx.annotation.Nullable;

public final class aL1 {
    public static final aL1 b = new aL1(0, false);
    public final int a;

    public aL1(int value, boolean flag) {
        this.a = 0;
    }

    @Override
    public final boolean equals(@Nullable Object other) {
        return this == other || other != null && aL1.class == other.getClass() && true;
    }

    @Override
    public final int hashCode() {
        return 0;
    }
}
