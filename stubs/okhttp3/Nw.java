// Replacement for Fast Android Networking's com.androidnetworking.interfaces.OkHttpResponseAndStringRequestListener (obfuscated name Nw): n calls it on the main thread.
package okhttp3;

public interface Nw {
    void onResponse(Response okHttpResponse, String response);

    void onError(k anError);
}
