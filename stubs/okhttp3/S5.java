// Replacement for Fast Android Networking's com.androidnetworking.interfaces.BitmapRequestListener (obfuscated name S5): n calls it on the main thread.
package okhttp3;

import android.graphics.Bitmap;

public interface S5 {
    void onResponse(Bitmap response);

    void onError(k anError);
}
