/*
 * Holds the failure chain. When run, it calls the activity's game loader again with the
 * competition, the reset flag, the server-update flag and the request callback stored in the
 * original ApostarFailCallback.
 */
package com.quatevik.bilhetesconsultas;

import com.quatevik.bilhetesconsultas.utils.Callback;

// Retries loading the games after the captcha has been solved
class ApostarRetryCallback implements Callback.VoidCallback {
    final ApostarFailVoidCallback failVoidCallback;

    ApostarRetryCallback(ApostarFailVoidCallback failVoidCallback) {
        this.failVoidCallback = failVoidCallback;
    }

    @Override
    public void execute() {
        ApostarActivity.callPegarJogos(this.failVoidCallback.failCallback.activity, this.failVoidCallback.failCallback.competition, this.failVoidCallback.failCallback.resetPosition, this.failVoidCallback.failCallback.updateFromServer, this.failVoidCallback.failCallback.requestCallback);
    }
}
