/*
 * Callback that receives either a JSONArray with its RequestInfo, or a JsonError.
 */
package okhttp3;

import org.json.JSONArray;

public interface JsonResponseListener {
    void onResponse(RequestInfo requestInfo, JSONArray response);

    void onError(JsonError error);
}
