package com.quatevik.bilhetesconsultas.services.Http.callbacks;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quatevik.bilhetesconsultas.services.Http.HttpRequest;
import com.quatevik.bilhetesconsultas.services.Http.HttpResponse;
import com.quatevik.bilhetesconsultas.services.Http.interfaces.HttpCallback;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Utils;

import org.json.JSONObject;

/**
 * Reads the answer as a JSON object and hands it to onSuccess. A connection failure, a body that
 * is not a JSON object, an explicit "success": false (its "message" is reported) and an exception
 * thrown by onSuccess all go to the fail callback, when there is one, on the main thread.
 */
public abstract class JSONHttpCallback implements HttpCallback {
    private final Callback.GenericCallback<String> failCallback;
    private boolean background = false;

    public JSONHttpCallback(Callback.GenericCallback<String> failCallback) {
        this.failCallback = failCallback;
    }

    public abstract void onSuccess(HttpResponse response, JSONObject json);

    @Override
    public void onFailure(HttpRequest request, Exception error) {
        Log.e("CasaDasApostas", "Erro ao processar request [" + request.getUrl() + "]: " + error.getMessage(), error);
        fail(error.getMessage());
    }

    @Override
    public void onResponse(final HttpResponse response) {
        JSONObject json;
        try {
            json = new JSONObject(response.body());
        } catch (Exception e) {
            Log.e("CasaDasApostas", "Resposta inválida {" + response.code() + "}: " + response.body());
            fail("Resposta inválida do servidor");
            return;
        }
        try {
            if (json.has("success") && !json.isNull("success") && !json.getBoolean("success")) {
                fail(json.optString("message", "Erro desconhecido"));
                return;
            }
            if (background) {
                final JSONObject finalJson = json;
                Utils.async(new Callback.ReturnCallback<Void>() {
                    @Override
                    public Void execute() {
                        try {
                            onSuccess(response, finalJson);
                        } catch (final Exception e) {
                            Log.e("CasaDasApostas", "Erro ao processar resposta: ", e);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    fail(e.getMessage());
                                }
                            });
                        }
                        return null;
                    }
                });
            } else {
                onSuccess(response, json);
            }
        } catch (Exception e) {
            Log.e("CasaDasApostas", "Erro ao processar resposta: ", e);
            fail(e.getMessage());
        }
    }

    /**
     * Runs onSuccess off the main thread, for answers that take long to read. Must be called
     * before the answer arrives; returns this for chaining.
     */
    public JSONHttpCallback setBackgroundResponse() {
        background = true;
        return this;
    }

    private void fail(String message) {
        if (failCallback != null)
            failCallback.execute(message);
    }
}
