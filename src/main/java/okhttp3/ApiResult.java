/*
 * Immutable value type generated by AutoValue that reports an outcome status, an optional message
 * and a timeout, built through its builder.
 */
package okhttp3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ApiResult {

    public abstract @Nullable Status2 getStatus();

    @Nullable
    public abstract String getMessage();

    @NonNull public abstract long getTimeoutMillis();

    @NonNull
    public static ResultBuilder builder() {
        // Presetting the timeout to 0 lets build() succeed when callers never set it, because a
        // primitive property must be set. Status and message are nullable, so they may be left
        // unset.
        return new AutoValue_ApiResult.Builder().setTimeoutMillis(0L);
    }

    /** Builder for {@link ApiResult}. */
    @AutoValue.Builder
    public abstract static class ResultBuilder {
        @NonNull
        public abstract ApiResult build();

        @NonNull
        public abstract ResultBuilder setStatus(@NonNull Status2 status);

        @NonNull
        public abstract ResultBuilder setMessage(@NonNull String message);

        @NonNull
        public abstract ResultBuilder setTimeoutMillis(long timeoutMillis);
    }

    public enum Status2 {
        OK,

        BAD_CONFIG,

        AUTH_ERROR;
    }

}
