// Stands for Glide's com.bumptech.glide.request.RequestListener<R> (obfuscated name eB): is one, and hands Glide's
// calls on to the app's methods with the obfuscated parameter types.
package okhttp3;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public interface eB<R> extends RequestListener<R> {
    boolean onLoadFailed(Dl e, Object model, oI<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, Object model, oI<R> target, Nd dataSource, boolean isFirstResource);

    @Override
    default boolean onLoadFailed(GlideException e, Object model, Target<R> target, boolean isFirstResource) {
        return onLoadFailed(e == null ? null : new Dl(e), model, new TargetView<>(target), isFirstResource);
    }

    @Override
    default boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource) {
        return onResourceReady(resource, model, new TargetView<>(target), Nd.valueOf(dataSource.name()), isFirstResource);
    }
}

/** A real Glide Target seen as an oI. */
final class TargetView<R> implements oI<R> {
    private final Target<R> target;

    TargetView(Target<R> target) {
        this.target = target;
    }

    @Override
    public void getSize(qG cb) {
        target.getSize(cb::d);
    }

    @Override
    public void removeCallback(qG cb) {
    }

    @Override
    public aB getRequest() {
        return null;
    }

    @Override
    public void setRequest(aB request) {
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        target.onLoadFailed(errorDrawable);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        target.onLoadStarted(placeholder);
    }

    @Override
    public void onResourceReady(R resource, mK<? super R> transition) {
        target.onResourceReady(resource, transition == null ? null : transition.transition);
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
}
