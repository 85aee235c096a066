/*
 * Turns a Bitmap into a DrawableResult that also carries the URI, scale and size fixed at
 * construction, so one mapper can be applied to each bitmap it receives.
 */
package okhttp3;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

public final class BitmapDrawableMapper implements ValueMapper {
    public final String uriString;
    public final double scale;
    public final int width;
    public final int height;

    public BitmapDrawableMapper(String uriString, double scale, int width, int height) {
        this.uriString = uriString;
        this.scale = scale;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object apply(Object obj) {
        String str = this.uriString;
        double d = this.scale;
        int i = this.width;
        int i2 = this.height;
        // The cast throws ClassCastException for any non-Bitmap input; the drawable is built with
        // system resources rather than an app context, and the URI string is parsed again on every
        // call.
        Bitmap bitmap = (Bitmap) obj;
        return new DrawableResult(new BitmapDrawable(Resources.getSystem(), bitmap), Uri.parse(str), d, i, i2);
    }
}
