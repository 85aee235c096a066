// Replacement for QRGen's net.glxn.qrgen.android.QRCode (obfuscated name Bz), which is not served: draws the QR code
// that ZXing core encodes into a black-on-white Bitmap.
package okhttp3;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class Bz {
    private final String text;
    private final Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
    private int width = 125;
    private int height = 125;

    private Bz(String text) {
        this.text = text;
    }

    /** from(String) */
    public static Bz c(String text) {
        return new Bz(text);
    }

    /** withSize(int, int) */
    public Bz e(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** withHint(EncodeHintType, Object) */
    public Bz d(EncodeHintType hintType, Object value) {
        hints.put(hintType, value);
        return this;
    }

    /** bitmap() */
    public Bitmap b() {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // A failed encoding surfaces here as an IllegalArgumentException wrapping the
            // WriterException, unlike QRGen, which wraps it in its own QRGenerationException.
            throw new IllegalArgumentException(e);
        }
    }
}
