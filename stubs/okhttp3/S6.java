// Stands for OkHttp's okhttp3.Cache (obfuscated name S6): wraps the real, final Cache.
package okhttp3;

import java.io.File;

public final class S6 {
    final Cache cache;

    public S6(File directory, long maxSize) {
        cache = new Cache(directory, maxSize);
    }
}
