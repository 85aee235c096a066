/*
 * Center-crops bitmaps to the requested size through BitmapTransforms and makes instances
 * interchangeable for caching: all compare equal, share one hash code and feed the same fixed
 * bytes into a digest.
 */
package okhttp3;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

public class CenterCropTransformation extends BitmapResizer {
    private static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.CenterCrop".getBytes(DigestKeys.CHARSET);

    @Override
    protected Bitmap transformBitmap(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return BitmapTransforms.centerCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also accepts subclasses, so any instance matches any other.
        return o instanceof CenterCropTransformation;
    }

    @Override
    public int hashCode() {
        // Constant, so it agrees with equals treating all instances as equal.
        return -599754482;
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
