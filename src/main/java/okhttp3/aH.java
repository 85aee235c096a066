/*
 * Encoder that copies an InputStream into a file through a 64 KiB byte array borrowed from a p3
 * array pool. It returns true only when the whole stream was written and the output closed without
 * an IOException. The buffer goes back to the pool in the finally block on both the success and
 * the failure path.
 */
package okhttp3;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class aH implements Qg<InputStream> {
    private final p3 a;

    public aH(p3 pool) {
        this.a = pool;
    }

    @Override
    public boolean a(@NonNull InputStream stream, @NonNull File file, @NonNull lx options) {
        // 0x10000 asks the pool for a 65536-byte array; each read fills at most buffer.length
        // bytes.
        byte[] buffer = this.a.d(0x10000, byte[].class);
        boolean success = false;
        OutputStream output = null;
        try {
            output = new FileOutputStream(file);
            while(true) {
                // read returns -1 at end of stream. Any shorter count is written exactly as read,
                // so partial reads do not lose data.
                int read = stream.read(buffer);
                if(read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            // Closing inside the try means an IOException from close counts as failure, because
            // success is set only after it.
            output.close();
            success = true;
        }
        catch(IOException e) {
            // The IOException is swallowed and false is returned; it is only logged when debug
            // logging is enabled for the StreamEncoder tag.
            if(Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        }
        finally {
            // This close covers the exception path, where the stream was not yet closed; on the
            // success path it closes again, and any IOException is ignored.
            if(output != null) {
                try {
                    output.close();
                }
                catch(IOException ignored) {
                }
            }
            // After put the buffer must not be touched, because the pool may hand it to another
            // caller.
            this.a.put(buffer);
        }
        return success;
    }
}
