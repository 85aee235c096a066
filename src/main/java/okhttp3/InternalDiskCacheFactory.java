package okhttp3;

import android.content.Context;

import java.io.File;

/**
 * Creates a disk cache using a default size and using an internal cache directory.
 */
public final class InternalDiskCacheFactory extends DiskCacheFactory {
	public InternalDiskCacheFactory(final Context context) {
		this(context, "image_manager_disk_cache", 262144000L);
	}

	/**
	 * @param context     A context.
	 * @param diskCacheName  The name of the subdirectory in which to store the cache or {@code null} to
	 *                    use the root of the internal cache directory.
	 * @param diskCacheSize The maximum size in bytes of the cache.
	 */
	public InternalDiskCacheFactory(
			final Context context, final String diskCacheName, final long diskCacheSize) {
		super(
				new DiskCacheFactory.CacheDirectoryGetter() {
					@Override
					public File getCacheDirectory() {
						File cacheDirectory = context.getCacheDir();
						if (cacheDirectory == null) {
							return null;
						}
						if (diskCacheName != null) {
							return new File(cacheDirectory, diskCacheName);
						}
						return cacheDirectory;
					}
				},
				diskCacheSize);
	}
}
