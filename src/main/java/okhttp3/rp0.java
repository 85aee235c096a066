/*
 * Single-method interface whose h() returns an N61, or null when there is none.
 */
package okhttp3;

import androidx.annotation.Nullable;

public interface rp0 {
    @Nullable
    N61 h();
}
