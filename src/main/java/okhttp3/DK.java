/*
 * Callback interface whose single method receives an Exception that may be null.
 */
package okhttp3;

import androidx.annotation.Nullable;

public interface DK {
    void a(@Nullable Exception exception);
}
