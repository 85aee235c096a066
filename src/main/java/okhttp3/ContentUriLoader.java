/*
 * Loads media-store video URIs as input streams, but only for thumbnail-sized requests whose
 * TARGET_FRAME option is -1. In every other case buildLoadData returns null, so this loader
 * supplies no data for that request.
 */
package okhttp3;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

public class ContentUriLoader implements ModelLoader<Uri, InputStream> {

  private final Context appContext;

  public ContentUriLoader(Context context) {
    // Keeps the application context rather than the passed one, so the loader never holds an
    // activity-scoped context.
    appContext = context.getApplicationContext();
  }

  @Override
  @Nullable
  public LoadData<InputStream> buildLoadData(
      @NonNull Uri uri, int width, int height, @NonNull EncodeOptions options) {
    // Both conditions must hold: for example, a thumbnail-sized request with TARGET_FRAME unset
    // gives null here, because hasUnknownLength returns false.
    if (ImageRequestUtil.isThumbnailSize(width, height) && hasUnknownLength(options)) {
      return new LoadData<InputStream>(
          new UriDataFetcher(uri), DocumentFetcherFactory.buildVideoFetcher(appContext, uri));
    }
    return null;
  }

  @Override
  public boolean handles(@NonNull Uri model) {
    return ImageRequestUtil.isMediaStoreVideoUri(model);
  }

  private boolean hasUnknownLength(EncodeOptions options) {
    // A missing option gives null, which counts as false; only the exact value -1 returns true.
    Long length = options.get(OptionKey.TARGET_FRAME);
    return length != null && length.longValue() == -1;
  }

  public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
    private final Context appContext;

    public Factory(Context context) {
      // Stores the context as given, because the ContentUriLoader constructor converts it to the
      // application context itself.
      appContext = context;
    }

    @Override
    @NonNull
    public ModelLoader<Uri, InputStream> build(Registry registry) {
      return new ContentUriLoader(appContext);
    }
  }
}
