/*
 * Decodes Data into a Transcode result by trying decode paths in order until one yields a non-null
 * resource. a borrows an error list from the pool, b walks the paths and records each
 * GlideException, and the list goes back to the pool afterwards. When every path fails, one
 * GlideException carries the message built from the three class names and all recorded causes.
 */
package okhttp3;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import com.bumptech.glide.load.engine.GlideException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class rr<Data, ResourceType, Transcode> {
    private final Class<Data> a;
    private final List<? extends ce<Data, ResourceType, Transcode>> c;
    private final String d;
    private final Pools.Pool<List<Throwable>> b;

    public rr(Class<Data> dataClass, Class<ResourceType> resourceClass, Class<Transcode> transcodeClass, List<ce<Data, ResourceType, Transcode>> decodePaths, Pools.Pool<List<Throwable>> listPool) {
        this.a = dataClass;
        this.b = listPool;
        this.c = ty.c(decodePaths);
        // Precomputed failure message: for simple names InputStream, Bitmap and Drawable it reads
        // Failed LoadPath{InputStream->Bitmap->Drawable}.
        this.d = "Failed LoadPath{" + dataClass.getSimpleName() + "->" + resourceClass.getSimpleName() + "->" + transcodeClass.getSimpleName() + "}";
    }

    private nB<Transcode> b(Ld<Data> ld, @NonNull lx options, int width, int height, ce.a<ResourceType> callback, List<Throwable> exceptions) {
        try {
            int size = this.c.size();
            nB result = null;
            int i = 0;
            while (true) {
                if (i >= size) {
                    break;
                }
                ce<Data, ResourceType, Transcode> path = this.c.get(i);
                try {
                    if (false) {
                        throw (GlideException) null;
                    }
                    // A path that throws is recorded and skipped, and one that returns null is
                    // skipped with no record. With three paths where the first throws, the second
                    // returns null and the third succeeds, the third result is returned and one
                    // exception is recorded.
                    result = path.a(ld, width, height, options, callback);
                } catch (GlideException e) {
                    exceptions.add(e);
                }
                if (result != null) {
                    break;
                }
                i++;
            }
            if (result == null) {
                // The list is copied because a hands it back to the pool, where it gets reused.
                throw new GlideException(this.d, new ArrayList(exceptions));
            }
            return result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public nB<Transcode> a(Ld<Data> ld, @NonNull lx options, int width, int height, ce.a<ResourceType> callback) {
        List<Throwable> exceptions = ty.d(this.b.acquire());
        try {
            return b(ld, options, width, height, callback, exceptions);
        } finally {
            // Released in finally, so the list returns to the pool on success and on failure
            // alike.
            this.b.release(exceptions);
        }
    }

    @Override
    public String toString() {
        return "LoadPath{decodePaths=" + Arrays.toString(this.c.toArray()) + "}";
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
