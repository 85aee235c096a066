/*
 * Hands out request IDs from one atomic counter shared across threads.
 */
package okhttp3;

import android.net.Uri;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class LoadRequest {
    private static final AtomicLong idGenerator = new AtomicLong();

    public LoadRequest(
        long requestId, ErrorInfo dataSpec, Uri uri, Map responseHeaders,
        long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
    }

    public static long nextId() {
        // Gives 0 first, then 1, 2 and so on, each value to exactly one caller.
        return idGenerator.getAndIncrement();
    }

    public LoadRequest(long requestId, ErrorInfo dataSpec, long elapsedRealtimeMs) {
        Uri uri = dataSpec.uri;
    }
}
