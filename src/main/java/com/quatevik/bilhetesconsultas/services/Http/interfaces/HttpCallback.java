/*
 * Outcome of an HttpRequest: any answered request goes to onResponse, an unanswered one to
 * onFailure.
 */
package com.quatevik.bilhetesconsultas.services.Http.interfaces;

import com.quatevik.bilhetesconsultas.services.Http.HttpRequest;
import com.quatevik.bilhetesconsultas.services.Http.HttpResponse;

public interface HttpCallback {
    void onFailure(HttpRequest request, Exception error);

    void onResponse(HttpResponse response);
}
