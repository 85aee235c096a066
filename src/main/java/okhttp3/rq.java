/*
 * Returns the string form of uq.z, or null when the uq class cannot be loaded at runtime.
 */
package okhttp3;

import androidx.annotation.Nullable;

public final class rq {
    @Nullable
    public static String a() {
        try {
            return uq.z.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
