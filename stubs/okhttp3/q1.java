// Replacement for Android-Query's com.androidquery.callback.AjaxCallback<T> (obfuscated name q1), which is not served:
// what a t request sends besides its url (headers, method) and the callback it ends in, on the main thread.
package okhttp3;

import java.util.HashMap;
import java.util.Map;

public class q1<T> {
    final Map<String, String> headers = new HashMap<>();
    int method = -1;

    /** Called with the url, the result (null when the request failed) and the status; a null result goes to failure. */
    public void callback(String url, T object, r1 status) {
        if (object == null) {
            failure(status.j(), status.m());
        }
    }

    /** failure(int code, String message): called by callback for a failed request (subclasses call it too). */
    public void failure(int code, String message) {
    }

    public q1<T> headers(Map<String, String> headers) {
        this.headers.putAll(headers);
        return this;
    }

    /** 0 = GET, 1 = POST, 2 = DELETE, 3 = PUT. */
    public q1<T> method(int method) {
        this.method = method;
        return this;
    }
}
