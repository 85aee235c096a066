/*
 * Key whose equals and hashCode both throw NullPointerException, because throw null throws one.
 */
package okhttp3;

import androidx.annotation.Nullable;

public final class SentinelKey implements KeyTypes.Key {

    @Override
    public final boolean equals(@Nullable Object o) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
