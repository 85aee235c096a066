/*
 * Marks the second login step as passed in MainActivity's static flag. It then runs the completion
 * callback given to LoginPasswordCallback, if one was supplied.
 */
package com.quatevik.bilhetesconsultas;

import com.quatevik.bilhetesconsultas.utils.Callback;

class SecondPassLoggedCallback implements Callback.VoidCallback{
    final LoginPasswordCallback loginCallback;

    SecondPassLoggedCallback(LoginPasswordCallback _loginCallback) {
        this.loginCallback = _loginCallback;
    }

    @Override public void execute() {
        MainActivity.secondPassLogged = true;
        if (loginCallback.callback != null) loginCallback.callback.execute();
    }
}
