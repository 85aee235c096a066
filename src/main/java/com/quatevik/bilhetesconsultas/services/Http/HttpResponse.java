package com.quatevik.bilhetesconsultas.services.Http;

/**
 * The answer to an HttpRequest: its status code and the whole body as text.
 */
public class HttpResponse {
    private final int code;
    private final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public String body() {
        return body;
    }

    public int code() {
        return code;
    }
}
