/*
 * Handles responses whose payload is a JSON array, following the same path as ApiCallback but
 * converting the keyed member to T[] and handing it on as a List. It also holds the static
 * expiredSession used by both callback classes, which depends on the shared static context to open
 * the login screen. In debug mode each URL and body is logged before parsing.
 */
package net.renvenex.helpers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quatevik.bilhetesconsultas.LoginActivity;
import com.quatevik.bilhetesconsultas.bet_sites.BetSite;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonElement;
import okhttp3.NewApiClient;
import com.google.gson.JsonObject;
import okhttp3.Nw;
import com.google.gson.Gson;
import okhttp3.k;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class ApiListCallback<T> implements Nw {
    /**
     * Must be set for expiredSession to act; while null, session errors fall through to normal
     * error reporting.
     */
    public static Context context;
    private NewApiClient.RequestCallback<List<T>> callback;
    private String key;
    /**
     * An array class such as Item[].class, since Gson needs a concrete array type to deserialize
     * into.
     */
    private Class<T[]> listClass;

    public ApiListCallback(String key, Class<T[]> listClass, NewApiClient.RequestCallback<List<T>> callback) {
        this(key, listClass);
        this.callback = callback;
    }

    public ApiListCallback(String key, Class<T[]> listClass) {
        this.key = key;
        this.listClass = listClass;
    }

    // On a session error, sends the user back to the login screen, logs out and ends the process.
    static boolean expiredSession(AppException exception) {
        // Both a non-null message and a resource containing "SessionException" are needed; a null
        // resource throws inside the try, is logged, and the method returns false.
        if(exception!=null && exception.getMessage() != null) {
            try {
                if (exception.getResource().contains("SessionException") && context != null) {
                    Intent it = new Intent(context, LoginActivity.class);
                    it.putExtra("warning", exception.getMessage());
                    // The flags start a new task and clear the old one, so the login screen is
                    // left as the only activity.
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(it);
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

    private boolean hasError(Response response, JsonObject root) {
        if (root.has("success") && !root.get("success").isJsonNull() && !root.get("success").getAsBoolean()) {
            AppException exception = new Gson().fromJson(root, AppException.class);
            exception.log(response);
            if (!expiredSession(exception)) {
                onError(new k(root.toString(), response, exception));
            }
            return true;
        }

        // Without a key no presence check runs, yet onSuccess still reads root.get(key), so list
        // callbacks are expected to name one.
        if (this.key != null && !root.has(this.key)) {
            onError(new k(root.toString(), response));
            return true;
        }

        return false;
    }

    public final void fail(String message) {
        onError(new k(message));
    }

    public void onAnyError(AppException exception) {
        if (this.callback != null) {
            this.callback.onFail(exception);
        }
    }

    public void onApiError(AppException exception, JSONObject response) {
    }

    @Override
    public final void onError(k requestException) {
        AppException appException = null;
        if (requestException.getCause() != null && (requestException.getCause() instanceof AppException)) {
            appException = (AppException) requestException.getCause();
        }
        Utils.dismissProgress();

        if (requestException.d() != null) {
            String jsonText = requestException.a();
            if (jsonText == null) {
                jsonText = requestException.getMessage();
            }
            try {
                JSONObject jsonObject = new JSONObject(jsonText);
                AppException exception=new Gson().fromJson(jsonText,AppException.class);
                exception.log(requestException.d());
                onApiError(exception, jsonObject);
                onAnyError(exception);
                expiredSession(exception);
                return;
            } catch (Exception e2) {
                // Same recovery as ApiCallback but with its own message, and the unparsed text is
                // logged on a separate line.
                onNetworkError("Falha ao processar erro", requestException);
                onAnyError(new AppException("Falha ao processar erro"));
                Log.e("SampleApp", "Erro ao processar erro: ", e2);
                Log.e("SampleApp", "Message: " + jsonText);
                return;
            }
        }
        String message = requestException.getMessage();
        Log.e("SampleApp", "Erro ao processar request: " + message, requestException.fillInStackTrace());
        onNetworkError(message, requestException);
        if (appException != null) {
            onAnyError(appException);
        } else {
            onAnyError(new AppException(message));
        }
    }

    public void onNetworkError(String message,k e) {
    }

    @Override
    public void onResponse(Response response, String body) {
        try {
            // The inner try keeps a logging failure from aborting the parse that follows.
            if (Settings.isDebug()) {
                try {
                    Log.w("SampleApp", "[" + response.request().url() + "]: " + body);
                }catch(Exception e){
                    Log.e("SampleApp", "[" + response.request().url() + "]: Falha ao fazer log de request", e);
                }
            }
            JsonObject root=new Gson().fromJson(body, JsonElement.class).getAsJsonObject();

            if (!hasError(response, root)) {
                // Arrays.asList returns a fixed-size list backed by the array, so add or remove on
                // it throws UnsupportedOperationException.
                onSuccess(response,Arrays.asList(new Gson().fromJson(root.get(this.key), this.listClass)));
            }
        } catch (Exception e) {
            // Unlike ApiCallback, syntax errors are not truncated here; every exception is wrapped
            // whole.
            onError(new k(e));
        }
    }

    public void onSuccess(Response response, List<T> t) {
        if (this.callback != null) {
            this.callback.onSuccess(t);
        }
    }
}
