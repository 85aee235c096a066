/*
 * Reopens the balance dialog for the same user and direction, add or withdraw, that a failed
 * balance change used. It runs after the login dialog shown by BalanceResultCallback.onFail.
 */
package com.quatevik.bilhetesconsultas;

import com.quatevik.bilhetesconsultas.utils.Callback;

class ShowBalanceDialogCallback implements Callback.VoidCallback{
    final BalanceResultCallback resultCallback;

    ShowBalanceDialogCallback(BalanceResultCallback _resultCallback) {
        this.resultCallback = _resultCallback;
    }

    @Override
    public void execute(){
        resultCallback.saveCallback.activity.showBalanceDialog(resultCallback.saveCallback.user, resultCallback.saveCallback.add);
    }
}
