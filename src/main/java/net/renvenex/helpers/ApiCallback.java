/*
 * Turns a JSON response body into one typed result and sends every failure through a single error
 * pipeline. onResponse parses the body with Gson and lets hasError reject bodies whose "success"
 * is false or that lack the configured key. Otherwise it converts the selected element to T and
 * passes it to onSuccess. Each failure reaches onError, which dismisses the progress indicator,
 * builds an AppException and calls onApiError or onNetworkError before onAnyError. Session errors
 * are first offered to ApiListCallback.expiredSession.
 */
package net.renvenex.helpers;

import android.content.Context;
import android.util.Log;

import com.quatevik.bilhetesconsultas.utils.Utils;

import com.google.gson.JsonElement;
import okhttp3.NewApiClient;
import com.google.gson.JsonObject;
import okhttp3.Nw;
import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import okhttp3.k;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class ApiCallback<T> implements Nw {
    public static Context context;
    /**
     * Optional; with the two-argument constructor it stays null, and the default onSuccess and
     * onAnyError then do nothing.
     */
    private NewApiClient.RequestCallback<T> callback;
    /**
     * Name of the top-level member that holds the payload; null makes the whole root the payload
     * and skips the presence check in hasError.
     */
    private String key;
    private Class<T> tClass;

    public ApiCallback(String key, Class<T> tClass, NewApiClient.RequestCallback<T> callback) {
        this(key, tClass);
        this.callback = callback;
    }

    public ApiCallback(String key, Class<T> tClass) {
        this.key = key;
        this.tClass = tClass;
    }

    /**
     * Returns true when the problem has already been reported, so onResponse must not call
     * onSuccess. Only an explicit false in "success" counts; a missing or JSON-null field passes.
     */
    private boolean hasError(Response response, JsonObject root) {
        if (root.has("success") && !root.get("success").isJsonNull() && !root.get("success").getAsBoolean()) {
            // The whole root is mapped onto AppException by field name, so members such as message
            // and resource become its fields.
            AppException exception = new Gson().fromJson(root, AppException.class);
            exception.log(response);
            // When expiredSession handles the error it ends the process, so onError runs only for
            // other errors.
            if (!ApiListCallback.expiredSession(exception)) {
                onError(new k(root.toString(), response, exception));
            }
            return true;
        }

        // With a key set, a response that fails root.has(key) is an error even when the success
        // check passed.
        if (this.key != null && !root.has(this.key)) {
            onError(new k(root.toString(), response));
            return true;
        }

        return false;
    }

    /**
     * Lets callers report a failure with a plain message through the same onError pipeline.
     */
    public final void fail(String message) {
        onError(new k(message));
    }

    /**
     * Last step of every onError path; subclasses overriding it replace the forwarding to
     * callback.onFail.
     */
    public void onAnyError(AppException exception) {
        if (this.callback != null) {
            this.callback.onFail(exception);
        }
    }

    /**
     * No-op hook, reached only when the error text parses as JSON.
     */
    public void onApiError(AppException exception, JSONObject response) {
    }

    @Override
    public final void onError(k requestException) {
        AppException appException = null;
        // The cause is kept so that the branch without d() can forward the original AppException
        // instead of a bare message.
        if (requestException.getCause() != null && (requestException.getCause() instanceof AppException)) {
            appException = (AppException) requestException.getCause();
        }
        // Runs before any hook, so the progress indicator closes whichever path follows.
        Utils.dismissProgress();
        if (requestException.d() != null) {
            // a() is preferred as the error text; getMessage() is the fallback when it is null.
            String jsonText = requestException.a();
            if (jsonText == null) {
                jsonText = requestException.getMessage();
            }
            try {
                // The JSONObject constructor throws on non-JSON text, sending control to the
                // catch, so onApiError sees only parsed bodies.
                JSONObject jsonObject = new JSONObject(jsonText);
                AppException exception=new Gson().fromJson(jsonText,AppException.class);
                exception.log(requestException.d());
                onApiError(exception, jsonObject);
                onAnyError(exception);
                // Here expiredSession runs after the hooks, whereas hasError consults it before
                // reporting.
                ApiListCallback.expiredSession(exception);
                return;
            } catch (Exception e2) {
                onNetworkError("Erro desconhecido", requestException);
                onAnyError(new AppException("Erro desconhecido"));
                Log.e("SampleApp", "Erro ao processar erro: " + jsonText + ":\n", e2);
                return;
            }
        }
        String message = requestException.getMessage();
        Log.e("SampleApp", "Erro ao processar request: " + message, requestException.fillInStackTrace());
        onNetworkError(message, requestException);
        // A carried AppException keeps its code and resource for onAnyError; otherwise only the
        // message survives.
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
            // A null body makes fromJson return null, and a JSON array or primitive makes
            // getAsJsonObject throw; both reach the non-syntax branch below.
            JsonObject root = new Gson().fromJson(body, JsonElement.class).getAsJsonObject();
            JsonElement jsonElement = root;

            if (!hasError(response, root)) {
                // When T is JsonObject, the element is cast instead of converted. A null key makes the
                // whole root the result.
                if (this.tClass != JsonObject.class) {
                    // hasError already confirmed the key is present, so root.get(key) returns the
                    // member rather than null.
                    onSuccess(response, new Gson().fromJson(this.key != null ? root.get(this.key) : jsonElement, this.tClass));
                }else{
                    onSuccess(response, (T) (this.key != null ? root.get(this.key) : jsonElement));
                }
            }
        } catch (Exception e) {
            if (e instanceof JsonSyntaxException) {
                // A JsonSyntaxException reports only the first 30 characters of the body, so a
                // 200-character body yields 30.
                if (body != null) {
                    onError(new k(body.substring(0, Math.min(30, body.length()))));
                } else {
                    onError(new k("Resposta do servidor inválida: null"));
                }
            } else {
                onError(new k(e));
            }
        }
    }

    /**
     * Default forwards only the value; subclasses overriding it also receive the Response.
     */
    public void onSuccess(Response response, T t) {
        if (this.callback != null) {
            this.callback.onSuccess(t);
        }
    }
}
