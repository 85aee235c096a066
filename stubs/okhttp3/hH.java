// Replacement for Fast Android Networking's com.androidnetworking.interfaces.StringRequestListener (obfuscated name hH): n calls it on the main thread.
package okhttp3;

public interface hH {
    void onResponse(String response);

    void onError(k anError);
}
