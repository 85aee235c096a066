// Stands for Glide's com.bumptech.glide.RequestBuilder<R> (obfuscated name d): wraps the real one; h(String) is the
// load that the app calls on what a.t/u/v give.
package com.bumptech.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;

import okhttp3.Ze;
import okhttp3.Uf;

public class d<R> {
    private RequestBuilder<R> builder;

    public d(RequestBuilder<R> builder) {
        this.builder = builder;
    }

    private d<R> with(RequestBuilder<R> next) {
        builder = next;
        return this;
    }

    /** load(String) */
    public d<R> h(String url) {
        return with(builder.load(url));
    }

    /** load(String) */
    public d<R> H0(String url) {
        return h(url);
    }

    /** error(int) */
    public d<R> h(int resourceId) {
        return with(builder.error(resourceId));
    }

    /** error(Drawable) */
    public d<R> i(Drawable drawable) {
        return with(builder.error(drawable));
    }

    /** fallback(Drawable) */
    public d<R> j(Drawable drawable) {
        return with(builder.fallback(drawable));
    }

    /** placeholder(int) */
    public d<R> d0(int resourceId) {
        return with(builder.placeholder(resourceId));
    }

    /** diskCacheStrategy(DiskCacheStrategy) */
    public d<R> f(Ze strategy) {
        return with(builder.diskCacheStrategy(strategy.strategy));
    }

    /** skipMemoryCache(boolean) */
    public d<R> l0(boolean skip) {
        return with(builder.skipMemoryCache(skip));
    }

    /** transition(TransitionOptions): only for drawables. */
    @SuppressWarnings("unchecked")
    public d<R> K0(Uf options) {
        return with((RequestBuilder<R>) ((RequestBuilder<Drawable>) builder).transition(options));
    }

    /** into(ImageView) */
    public void D0(ImageView view) {
        builder.into(view);
    }

    /** into(Target) */
    public <Y extends Target<R>> Y A0(Y target) {
        return builder.into(target);
    }
}
