// Stands for Glide's com.bumptech.glide.load.engine.DiskCacheStrategy (obfuscated name Ze): wraps the real constants.
package okhttp3;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class Ze {
    /** NONE */
    public static final Ze b = new Ze(DiskCacheStrategy.NONE);

    public final DiskCacheStrategy strategy;

    private Ze(DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }
}
