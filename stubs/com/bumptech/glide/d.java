// Stands for Glide's com.bumptech.glide.RequestBuilder<R> (obfuscated name d): wraps the real one; h(String) is the
// load that the app calls on what a.t/u/v give.
package com.bumptech.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;

import okhttp3.Ze;
import okhttp3.Uf;
import okhttp3.mK;
import okhttp3.oI;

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

    /** into(Target): the app's target gets Glide's calls. */
    public <Y extends oI<R>> Y A0(Y target) {
        builder.into(new Target<R>() {
            private Request request;

            @Override
            public void getSize(SizeReadyCallback cb) {
                target.getSize(cb::onSizeReady);
            }

            @Override
            public void removeCallback(SizeReadyCallback cb) {
            }

            @Override
            public void setRequest(Request request) {
                this.request = request;
            }

            @Override
            public Request getRequest() {
                return request;
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                target.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                target.onLoadFailed(errorDrawable);
            }

            @Override
            public void onResourceReady(R resource, Transition<? super R> transition) {
                target.onResourceReady(resource, transition == null ? null : new mK<>(transition));
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                target.onLoadCleared(placeholder);
            }

            @Override
            public void onStart() {
                target.onStart();
            }

            @Override
            public void onStop() {
                target.onStop();
            }

            @Override
            public void onDestroy() {
                target.onDestroy();
            }
        });
        return target;
    }
}
