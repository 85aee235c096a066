/*
 * Checked exception for configuration failures, built from a message or from a cause that may be
 * null.
 */
package okhttp3;

import androidx.annotation.Nullable;

public final class ConfigException extends Exception {
    public ConfigException(String e) {
        super(e);
    }

    public ConfigException(@Nullable Throwable cause) {
        super(cause);
    }
}
