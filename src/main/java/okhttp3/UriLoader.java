/*
 * Adapts Uri models to a GlideUrl loader. The Factory looks up the registered
 * GlideUrl-to-InputStream loader, and buildLoadData turns the Uri into its string form and
 * delegates to that loader with the same size and options.
 */
package okhttp3;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Loads http and https {@link Uri}s through a {@link GlideUrl} loader. */
public class UriLoader implements ModelLoader<Uri, InputStream> {
	private static final Set<String> SUPPORTED_SCHEMES =
			Collections.unmodifiableSet(new HashSet<>(Arrays.asList("http", "https")));

	private final ModelLoader<GlideUrl, InputStream> delegate;

	/** Factory for {@link UriLoader}. */
	public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
		@NonNull
		@Override
		public ModelLoader<Uri, InputStream> build(Registry registry) {
			return new UriLoader(registry.getModelLoader(GlideUrl.class, InputStream.class));
		}

	}

	/** @param urlLoader A loader for network {@link GlideUrl GlideUrls}. */
	public UriLoader(ModelLoader<GlideUrl, InputStream> urlLoader) {
		this.delegate = urlLoader;
	}

	@Override
	public LoadData<InputStream> buildLoadData(
			@NonNull Uri uri, int width, int height, @NonNull EncodeOptions options) {
		return delegate.buildLoadData(new GlideUrl(uri.toString()), width, height, options);
	}

	@Override
	public boolean handles(@NonNull Uri uri) {
		// The scheme must match the set exactly, including case. A Uri without a scheme gives
		// null, which the HashSet reports as absent, so that Uri is not handled.
		return SUPPORTED_SCHEMES.contains(uri.getScheme());
	}

}
