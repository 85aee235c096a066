/*
 * Parses an iw1 from an in-memory byte array: b wraps the bytes in a stream, and a reads that
 * stream with iw1.i0 and wy1.a().
 */
package okhttp3;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class rn1 {
    private final InputStream a;

    private rn1(InputStream inputStream) {
        this.a = inputStream;
    }

    public static rn1 b(byte[] data) {
        return new rn1(new ByteArrayInputStream(data));
    }

    public final iw1 a() throws IOException {
        try {
            return iw1.i0(this.a, wy1.a());
        } finally {
            // Closes the stream in finally, so it is closed whether parsing returns or throws.
            this.a.close();
        }
    }
}
