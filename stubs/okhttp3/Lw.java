// Replacement for Fast Android Networking's com.androidnetworking.interfaces.OkHttpResponseAndJSONArrayRequestListener (obfuscated name Lw): n calls it on the main thread.
package okhttp3;

import org.json.JSONArray;

public interface Lw {
    void onResponse(Response okHttpResponse, JSONArray response);

    void onError(k anError);
}
