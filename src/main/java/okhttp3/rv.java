/*
 * Package-private interface giving a non-null string, an optional InputStream and an optional
 * Xb.d.b.
 */
package okhttp3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

interface rv {
    @NonNull
    String a();

    @Nullable
    InputStream b();

    @Nullable
    Xb.d.b c();
}
