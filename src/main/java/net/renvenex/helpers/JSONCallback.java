/*
 * Parses the body with org.json and passes it to the abstract onSuccess unless "success" is false.
 * Every failure ends in onError(Response, AppException), which logs and forwards to an optional
 * SportsApi.Callback. Its own expiredSession copy uses the per-instance context instead of a
 * static one.
 */
package net.renvenex.helpers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quatevik.bilhetesconsultas.LoginActivity;
import com.quatevik.bilhetesconsultas.bet_sites.BetSite;

import okhttp3.Nw;
import com.google.gson.Gson;
import okhttp3.k;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONCallback implements Nw {
    private SportsApi.Callback callback;
    private Context context;

    public JSONCallback(Context context) {
        this.context = context;
    }

    public JSONCallback(Context context, SportsApi.Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    // On a session error, sends the user back to the login screen, logs out and ends the process.
    private boolean expiredSession(AppException exception) {
        if(exception!=null && exception.getMessage() != null) {
            try {
                if (exception.getResource().contains("SessionException") && this.context != null) {
                    Intent it = new Intent(this.context, LoginActivity.class);
                    it.putExtra("warning", exception.getMessage());
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    this.context.startActivity(it);
                    BetSite.instance.logout();
                    Runtime.getRuntime().exit(0);
                    return true;
                }
            } catch (Exception e) {
                Log.e("SampleApp", "Falha no expiredSession: ", e);
            }
        }
        return false;
    }

    private boolean hasError(Response response, String body, JSONObject root) throws JSONException {
        // A missing "success" passes; getBoolean throws JSONException for non-boolean values,
        // which propagates to onResponse's catch.
        if (!root.has("success") || root.getBoolean("success")) {
            return false;
        }
        // Deserialized from the raw body string, not from the parsed JSONObject.
        AppException exception = new Gson().fromJson(body, AppException.class);
        if (!expiredSession(exception)) {
            onError(response, exception);
        }
        return true;
    }

    @Override
    public final void onError(k requestException) {
        // Only the message is kept; any cause the incoming exception carried is dropped.
        onError(requestException.d(), new AppException(requestException.getMessage()));
    }

    @Override
    public final void onResponse(Response response, String body) {
        try {
            // A body that is not a JSON object throws here and is reported through the catch
            // below.
            JSONObject root = new JSONObject(body);
            if (!hasError(response, body, root)) {
                onSuccess(response, body, root);
            }
        } catch (Exception e) {
            // Exceptions thrown by a subclass's onSuccess also end up here.
            onError(response, new AppException(e));
        }
    }

    /**
     * log always runs before the callback, even when a subclass overrides the forwarding.
     */
    public void onError(Response response, AppException exception) {
        exception.log(response);
        if (this.callback != null) {
            this.callback.onError(exception);
        }
    }

    /**
     * Receives both the raw body and the parsed root, so implementations can use either.
     */
    public abstract void onSuccess(Response response, String body, JSONObject root);
}
