/*
 * AutoValue value type that carries an optional D1 and an optional b enum tag. Instances come from
 * the builder returned by a(), which is the generated V3.b. Values are set with b and c, and the
 * builder's a() builds the object.
 */
package okhttp3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class a8 {
    @AutoValue.Builder
    public abstract static class a {
        @NonNull
        public abstract a8 a();

        @NonNull
        public abstract a b(@Nullable D1 value);

        @NonNull
        public abstract a c(@Nullable b type);
    }

    /**
     * Each constant keeps an integer code that is passed in through the constructor.
     */
    public static enum b {
        UNKNOWN(0),
        ANDROID_FIREBASE(23);

        private final int b;

        private b(int value) {
            this.b = value;
        }
    }

    @NonNull
    public static a a() {
        return new V3.b();
    }

    @Nullable
    public abstract D1 b();

    @Nullable
    public abstract b c();
}
