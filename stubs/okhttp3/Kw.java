// Replacement for Fast Android Networking's com.androidnetworking.interfaces.OkHttpResponseAndBitmapRequestListener (obfuscated name Kw): n calls it on the main thread.
package okhttp3;

import android.graphics.Bitmap;

public interface Kw {
    void onResponse(Response okHttpResponse, Bitmap response);

    void onError(k anError);
}
