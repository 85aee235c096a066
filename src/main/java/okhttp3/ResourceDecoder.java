/*
 * Declares a decoder from a source T to a ResourceBox of Z: handles reports whether a source is
 * accepted under the given options, and decode may return null.
 */
package okhttp3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ResourceDecoder<T, Z> {

    @Nullable
    ResourceBox<Z> decode(@NonNull T t, int width, int height, @NonNull EncodeOptions encodeOptions);

    boolean handles(@NonNull T t, @NonNull EncodeOptions encodeOptions);
}
