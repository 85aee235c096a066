/*
 * Holds an immutable pair of a numeric error code and its message, set once at construction and
 * read through getters.
 */
package okhttp3;

import androidx.annotation.RecentlyNonNull;

public class ErrorStatus {
    private final int code;
    private final String message;

    public ErrorStatus(int code, @RecentlyNonNull String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return this.code;
    }

    @RecentlyNonNull
    public String getMessage() {
        return this.message;
    }
}
