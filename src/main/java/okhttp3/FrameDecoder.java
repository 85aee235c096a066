/*
 * Contract for a multi-frame image decoder over a ByteBuffer: advance, getCurrentFrameIndex and
 * resetFrameIndex move and report a frame cursor, and getNextFrame returns a Bitmap or null.
 * BitmapProvider lets callers supply the byte arrays, int arrays and bitmaps, each with a matching
 * release method.
 */
package okhttp3;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

public interface FrameDecoder {
    void advance();

    void clear();

    int getWidth();

    int getHeight();

    int getCurrentFrameIndex();

    int getFrameCount();

    @NonNull
    ByteBuffer getData();

    @Nullable
    Bitmap getNextFrame();

    void resetFrameIndex();

    void setBitmapConfig(@NonNull Bitmap.Config config);

    interface BitmapProvider {
        @NonNull
        byte[] obtainByteArray(int i);

        void releaseByteArray(@NonNull byte[] bArr);

        @NonNull
        int[] obtainIntArray(int size);

        void releaseIntArray(@NonNull int[] iArr);

        @NonNull
        Bitmap obtainBitmap(int i, int i2, @NonNull Bitmap.Config config);

        void releaseBitmap(@NonNull Bitmap bitmap);
    }
}
