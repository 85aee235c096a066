// Replacement for Fast Android Networking's com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener (obfuscated name Mw): n calls it on the main thread.
package okhttp3;

import org.json.JSONObject;

public interface Mw {
    void onResponse(Response okHttpResponse, JSONObject response);

    void onError(k anError);
}
