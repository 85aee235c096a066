package com.quatevik.bilhetesconsultas.utils;

import android.content.Context;
import android.util.Log;

import okhttp3.q1;
import okhttp3.r1;

import org.json.JSONObject;

/**
 * Callback of the app's AQuery requests: reads the answer as a JSON object and hands it to
 * callback(JSONObject), unless checkError finds an error in it. A failed request, a body that is
 * not a JSON object and an exception thrown by callback go to failure(code, message), which ends
 * in fail(code, message); an error found by checkError goes to fail directly.
 */
public abstract class AjaxCallback extends q1<String> {
    protected Context context;
    private Callback.GenericCallback<String> failCallback;
    private boolean showError;

    public AjaxCallback(Context context) {
        this(context, null, true);
    }

    public AjaxCallback(Context context, Callback.GenericCallback<String> failCallback) {
        this(context, failCallback, true);
    }

    /**
     * With showError false, a failure without a fail callback is only logged.
     */
    public AjaxCallback(Context context, Callback.GenericCallback<String> failCallback, boolean showError) {
        this.context = context;
        this.failCallback = failCallback;
        this.showError = showError;
    }

    public abstract void callback(JSONObject json);

    @Override
    public void callback(String url, String body, r1 status) {
        if (body == null) {
            failure(status.j(), status.m());
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (Exception e) {
            Log.e("CasaDasApostas", "Resposta inválida [" + url + "]: " + body);
            failure(status.j(), "Resposta inválida do servidor");
            return;
        }
        try {
            if (checkError(json)) {
                return;
            }
            callback(json);
        } catch (Exception e) {
            Log.e("CasaDasApostas", "Erro ao processar resposta [" + url + "]: ", e);
            failure(0, e.getMessage());
        }
    }

    /**
     * Only an explicit "success": false is an error here, reported with its "message". Sites
     * whose API reports errors in another form override this. Returns true when the error was
     * reported.
     */
    protected boolean checkError(JSONObject json) {
        if (json.has("success") && !json.isNull("success") && !json.optBoolean("success", true)) {
            fail(0, json.optString("message", "Erro desconhecido"));
            return true;
        }
        return false;
    }

    @Override
    public void failure(int code, String message) {
        fail(code, message);
    }

    /**
     * The message goes to the fail callback when there is one; otherwise, unless errors are not
     * shown, the progress closes and the message is shown in a toast.
     */
    public void fail(int code, String message) {
        Log.e("CasaDasApostas", "Falha no request {" + code + "}: " + message);
        if (failCallback != null) {
            failCallback.execute(message);
        } else if (showError) {
            Utils.dismissProgress();
            new Utils(context).toast(message);
        }
    }
}
