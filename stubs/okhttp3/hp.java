// Replacement for Fast Android Networking's com.androidnetworking.interfaces.JSONObjectRequestListener (obfuscated name hp): n calls it on the main thread.
package okhttp3;

import org.json.JSONObject;

public interface hp {
    void onResponse(JSONObject response);

    void onError(k anError);
}
