package okhttp3;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

/**
 * Loads data for Integer resource ids by turning each id into an
 * {@code android.resource} Uri and delegating to a Uri loader.
 *
 * @param <Data> the type of data produced by the Uri loader given in the constructor.
 */
public class ResourceLoader<Data> implements Hu<Integer, Data> {
    private final Hu<Uri, Data> uriLoader;
    private final Resources resources;

    /**
     * Construct a new {@link ResourceLoader} that delegates Uri loading to the given loader.
     *
     * @param resources Application Resources object.
     * @param uriLoader The loader that opens the resulting Uris.
     */
    public ResourceLoader(Resources resources, Hu<Uri, Data> uriLoader) {
        this.resources = resources;
        this.uriLoader = uriLoader;
    }

    @Nullable
    private Uri toUri(Integer model) {
        try {
            String packageName = resources.getResourcePackageName(model);
            String typeName = resources.getResourceTypeName(model);
            String entryName = resources.getResourceEntryName(model);
            return Uri.parse("android.resource://" + packageName + '/'
                    + typeName + '/' + entryName);
        } catch (Resources.NotFoundException e) {
            // The id names no existing resource, so no Uri can be built for it.
            if (Log.isLoggable("ResourceLoader", Log.WARN)) {
                // The warning is written only when WARN is loggable for the "ResourceLoader" tag,
                // so the failure can pass silently.
                Log.w("ResourceLoader", "Received invalid resource id: " + model, e);
            }
            return null;
        }
    }

    @Override
    public Hu.a<Data> b(@NonNull Integer model, int width, int height,
                        @NonNull lx options) {
        // An unknown id gives a null Uri, and this method then returns null instead of calling the
        // delegate. Callers must therefore accept a null result.
        Uri uri = toUri(model);
        return uri != null ? uriLoader.b(uri, width, height, options) : null;
    }

    /**
     * Every Integer is accepted here. Invalid ids are detected only when b tries to build the Uri.
     */
    @Override
    public boolean a(@NonNull Integer model) {
        return true;
    }

    /**
     * Factory for loading {@link AssetFileDescriptor}s from Integer resource ids.
     */
    public static final class AssetFileDescriptorFactory
            implements Iu<Integer, AssetFileDescriptor> {
        private final Resources resources;

        public AssetFileDescriptorFactory(Resources resources) {
            this.resources = resources;
        }

        @Override
        public Hu<Integer, AssetFileDescriptor> a(av multiFactory) {
            return new ResourceLoader<>(resources, multiFactory.d(Uri.class,
                    AssetFileDescriptor.class));
        }
    }

    /**
     * Factory for loading {@link ParcelFileDescriptor}s from Integer resource ids.
     */
    public static class ParcelFileDescriptorFactory
            implements Iu<Integer, ParcelFileDescriptor> {
        private final Resources resources;

        public ParcelFileDescriptorFactory(Resources resources) {
            this.resources = resources;
        }

        @NonNull
        @Override
        public Hu<Integer, ParcelFileDescriptor> a(av multiFactory) {
            return new ResourceLoader<>(resources, multiFactory.d(Uri.class, ParcelFileDescriptor.class));
        }
    }

    /**
     * Factory for loading {@link InputStream}s from Integer android resource ids.
     */
    public static class InputStreamFactory implements Iu<Integer, InputStream> {
        private final Resources resources;

        public InputStreamFactory(Resources resources) {
            this.resources = resources;
        }

        @NonNull
        @Override
        public Hu<Integer, InputStream> a(av multiFactory) {
            return new ResourceLoader<>(resources, multiFactory.d(Uri.class, InputStream.class));
        }
    }

    /**
     * Factory for loading {@link Uri}s from Integer android resource ids.
     */
    public static class ResourceUriFactory implements Iu<Integer, Uri> {
        private final Resources resources;

        public ResourceUriFactory(Resources resources) {
            this.resources = resources;
        }

        @NonNull
        @Override
        public Hu<Integer, Uri> a(av multiFactory) {
            // Ignores multiFactory and uses iL.c() as the delegate, so the built Uri is handed on
            // directly.
            return new ResourceLoader<>(resources, iL.c());
        }
    }
}
