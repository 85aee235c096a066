// Stands for Glide's com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions (obfuscated name Uf): real
// Glide transition options for drawables (the real class is final).
package okhttp3;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.TransitionOptions;

public final class Uf extends TransitionOptions<Uf, Drawable> {
    /** with(DrawableCrossFadeFactory) */
    public static Uf g(Nf factory) {
        return new Uf().transition(factory.factory);
    }
}
