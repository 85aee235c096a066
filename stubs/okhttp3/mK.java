// Stands for Glide's com.bumptech.glide.request.transition.Transition<R> (obfuscated name mK): wraps the real one.
package okhttp3;

import com.bumptech.glide.request.transition.Transition;

public final class mK<R> {
    final Transition<? super R> transition;

    public mK(Transition<? super R> transition) {
        this.transition = transition;
    }
}
