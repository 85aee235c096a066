// Stands for Glide's com.bumptech.glide.load.engine.GlideException (obfuscated name Dl): wraps the real, final one.
package okhttp3;

import com.bumptech.glide.load.engine.GlideException;

public final class Dl extends Exception {
    Dl(GlideException cause) {
        super(cause.getMessage(), cause);
    }
}
