// Stands for Glide's com.bumptech.glide.request.target.SizeReadyCallback (obfuscated name qG).
package okhttp3;

public interface qG {
    /** onSizeReady(int width, int height) */
    void d(int width, int height);
}
