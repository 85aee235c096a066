// Stands for Glide's com.bumptech.glide.request.target.Target<R> (obfuscated name oI), as the app implements it
// (utils/MyTarget); com.bumptech.glide.d.A0 hands such a target to the real Glide.
package okhttp3;

import android.graphics.drawable.Drawable;

public interface oI<R> {
    void getSize(qG cb);

    void removeCallback(qG cb);

    aB getRequest();

    void setRequest(aB request);

    void onLoadFailed(Drawable errorDrawable);

    void onLoadStarted(Drawable placeholder);

    void onResourceReady(R resource, mK<? super R> transition);

    void onLoadCleared(Drawable placeholder);

    void onStart();

    void onStop();

    void onDestroy();
}
