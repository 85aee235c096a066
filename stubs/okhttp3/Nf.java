// Stands for Glide's com.bumptech.glide.request.transition.DrawableCrossFadeFactory (obfuscated name Nf) and its
// Builder (Nf.a): wraps the real ones.
package okhttp3;

import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

public final class Nf {
    final DrawableCrossFadeFactory factory;

    private Nf(DrawableCrossFadeFactory factory) {
        this.factory = factory;
    }

    public static final class a {
        private final DrawableCrossFadeFactory.Builder builder = new DrawableCrossFadeFactory.Builder();

        /** build() */
        public Nf a() {
            return new Nf(builder.build());
        }

        /** setCrossFadeEnabled(boolean) */
        public a b(boolean enabled) {
            builder.setCrossFadeEnabled(enabled);
            return this;
        }
    }
}
