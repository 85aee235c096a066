/*
 * Handles a failed second login step by hiding progress and showing the login dialog again. When
 * that dialog completes, RetrySecondStepLoginCallback restarts the second step with the original
 * activity and callback.
 */
package com.quatevik.bilhetesconsultas;

import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Utils;

class SecondStepFailedCallback implements Callback.VoidCallback{
    final LoginPasswordCallback loginCallback;

    SecondStepFailedCallback(LoginPasswordCallback _loginCallback) {
        this.loginCallback = _loginCallback;
    }

    @Override public void execute() {
        Utils.dismissProgress();
        ApostarActivity.loginDialog(loginCallback.activity, new RetrySecondStepLoginCallback(this), true, ((BaseActivity)loginCallback.activity).betSite);
    }
}
