/*
 * Receives the password typed into an input dialog and sends it as the second login step.
 * SecondPassLoggedCallback and SecondStepFailedCallback handle the outcome, and both read this
 * object's activity and callback fields.
 */
package com.quatevik.bilhetesconsultas;

import com.quatevik.bilhetesconsultas.utils.Callback;

class LoginPasswordCallback implements Callback.InputDialogCallback{
    final MainActivity activity;
    final Callback.VoidCallback callback;

    LoginPasswordCallback(MainActivity _activity, Callback.VoidCallback _callback) {
        this.activity = _activity;
        this.callback = _callback;
    }

    @Override public void execute(String password) {
        MainActivity.getApi(activity).secondStepLogin(password, new SecondPassLoggedCallback(this), new SecondStepFailedCallback(this));
    }
}
