/*
 * Exception whose fields mirror the error object in API responses and are filled by Gson by field
 * name. Gson sets fields directly, so the message is kept in its own field and getMessage returns
 * that field rather than the one passed to super. log writes a readable summary tied to the
 * request URL and status.
 */
package net.renvenex.helpers;

import android.util.Log;

import okhttp3.Response;

public class AppException extends Exception {
    private int code;
    private Object error_details;
    private String file;
    private String i18n;
    private int line;
    /**
     * Shadows Throwable's message; instances built by Gson get their text only through this field.
     */
    private String message;
    private String[] params;
    private String resource;

    public AppException(String message) {
        super(message);
        this.message = message;
    }

    public AppException(Exception e) {
        super(e);
        // Copies the wrapped exception's message, which may be null.
        this.message = e.getMessage();
    }

    public int getCode() {
        return this.code;
    }

    public Object getErrorDetails() {
        return this.error_details;
    }

    public String getI18n() {
        return this.i18n;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    public String[] getParams() {
        return this.params;
    }

    public String getResource() {
        return this.resource;
    }

    /**
     * Writes one entry starting like "{404} [url]:" and then the message, i18n, resource, optional
     * error details, line and file.
     */
    public void log(Response response) {
        String url = response.request().url().toString();
        int statusCode = response.code();
        String jsonObject = "{" + statusCode + "} [" + url + "]:\nMessage: " + getMessage() + "\ni18n: " + this.i18n + "\nResource: " + this.resource + (this.error_details != null ? "\nError Details: " + this.error_details.toString() : "") + "\nLine: " + this.line + "\nFile: " + this.file;
        Log.e("AppException", jsonObject);
        // The trace is printed only when one was recorded for this instance.
        if (getStackTrace().length > 0) {
            printStackTrace();
        }
    }

    public void setResource(String resource) {
        this.resource = resource;
    }
}
