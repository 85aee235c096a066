/*
 * Runs after the login dialog that follows a failed second login step. It restarts that step with
 * the activity and completion callback carried by the failed attempt's LoginPasswordCallback.
 */
package com.quatevik.bilhetesconsultas;

import com.quatevik.bilhetesconsultas.utils.Callback;

class RetrySecondStepLoginCallback implements Callback.VoidCallback{
    final SecondStepFailedCallback failedCallback;

    RetrySecondStepLoginCallback(SecondStepFailedCallback _failedCallback) {
        this.failedCallback = _failedCallback;
    }

    @Override public void execute() {
        MainActivity.runSecondStepLogin(failedCallback.loginCallback.activity, failedCallback.loginCallback.callback);
    }
}
