/*
 * Builds a form POST from three ordered maps (query, body and headers) and sends it asynchronously
 * on a shared OkHttpClient. post assembles the URL and body first. A URL or header the builders
 * refuse goes straight to onFailure. OkHttp's worker thread reads the whole body into an
 * HttpResponse, and every outcome is posted to the main looper before the callback runs. client()
 * prefers the app's client from DI and otherwise lazily creates one fallback client that all later
 * requests share.
 */
package com.quatevik.bilhetesconsultas.services.Http;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.quatevik.bilhetesconsultas.services.Http.interfaces.HttpCallback;
import com.quatevik.bilhetesconsultas.utils.DI;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A form POST built step by step and sent on the app's HTTP client (the one MyApplication puts in
 * DI). Every answer, whatever its status code, goes to onResponse; only a request that gets no
 * answer goes to onFailure. Both run on the main thread.
 */
public class HttpRequest {
    /**
     * Fallback client, created on the first request that finds none in DI and reused by every
     * later one.
     */
    private static OkHttpClient defaultClient;

    private final String url;
    /**
     * LinkedHashMap keeps parameters in the order they were added; adding a key again replaces its
     * earlier value.
     */
    private final Map<String, String> queryParams = new LinkedHashMap<>();
    private final Map<String, String> bodyParams = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();

    public HttpRequest(String url) {
        this.url = url;
    }

    public HttpRequest addBodyParam(String key, String value) {
        bodyParams.put(key, value);
        return this;
    }

    /**
     * Keys already present are overwritten by the map's values.
     */
    public HttpRequest addBodyParam(Map<String, String> params) {
        bodyParams.putAll(params);
        return this;
    }

    public HttpRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public HttpRequest addQueryParam(String key, String value) {
        queryParams.put(key, value);
        return this;
    }

    /**
     * A null value is sent as an empty text. A malformed url fails through onFailure.
     */
    public void post(final HttpCallback callback) {
        // Each post gets a handler on the main looper, so both callbacks run on the UI thread
        // whatever thread finishes the call.
        final Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            // HttpUrl.get throws IllegalArgumentException for text that is not an http or https
            // URL; the catch below turns that into a failure.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> param : queryParams.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> param : bodyParams.entrySet()) {
                body.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
            Request.Builder builder = new Request.Builder().url(urlBuilder.build()).post(body.build());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header() replaces earlier values, so each name is sent once.
                builder.header(header.getKey(), header.getValue() == null ? "" : header.getValue());
            }
            request = builder.build();
        } catch (final IllegalArgumentException e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(HttpRequest.this, e);
                }
            });
            return;
        }

        // enqueue runs the call on OkHttp's own thread pool; these callbacks arrive off the main
        // thread.
        client().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(HttpRequest.this, e);
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                final HttpResponse httpResponse;
                try {
                    // The whole body is read into a String here, on the worker thread. A missing
                    // body becomes an empty text.
                    httpResponse = new HttpResponse(response.code(), response.body() != null ? response.body().string() : "");
                } catch (final IOException e) {
                    // Routes a body read error through the failure path above, so it still reaches
                    // the callback on the main thread.
                    onFailure(call, e);
                    return;
                } finally {
                    // Runs on both paths and releases the connection; the body was already copied
                    // out.
                    response.close();
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(httpResponse);
                    }
                });
            }
        });
    }

    public String getUrl() {
        return url;
    }

    /**
     * Synchronized so two concurrent first requests can't each create a fallback client. DI is
     * checked on every call, so a client registered later takes over.
     */
    private static synchronized OkHttpClient client() {
        OkHttpClient app = DI.get(OkHttpClient.class);
        if (app != null)
            return app;
        if (defaultClient == null)
            defaultClient = new OkHttpClient();
        return defaultClient;
    }
}
