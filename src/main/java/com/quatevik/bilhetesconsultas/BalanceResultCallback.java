/*
 * Handles the server reply to a balance change started by SaveBalanceCallback. On success it
 * reports whether the balance was added or withdrawn, applies the signed amount to the header
 * balance and refreshes the user list. On failure it hides progress, shows the error if there is
 * one, stops the swipe refresh and opens a login dialog.
 */
package com.quatevik.bilhetesconsultas;

import com.quatevik.bilhetesconsultas.utils.Utils;

import net.renvenex.helpers.AppException;
import net.renvenex.models.User;

import okhttp3.NewApiClient;

class BalanceResultCallback implements NewApiClient.UserCallback{
    final SaveBalanceCallback saveCallback;
    final float value;

    BalanceResultCallback(SaveBalanceCallback _saveCallback, float _value) {
        this.saveCallback = _saveCallback;
        this.value = _value;
    }

    @Override
    public void onFail(AppException error) {
        Utils.dismissProgress();
        if(error != null) {
            saveCallback.activity.utils.toast(error.getMessage());
        }
        MainActivity.getMSwipeRefreshLayout(saveCallback.activity).setRefreshing(false);
        // Once the login dialog completes, ShowBalanceDialogCallback reopens the balance dialog
        // for the same user and direction, so the change can be retried.
        ApostarActivity.loginDialog(saveCallback.activity,
                new ShowBalanceDialogCallback(this),
                true,
                ((BaseActivity)saveCallback.activity).betSite
        );
    }

    @Override
    public void onSuccess(User response) {
        saveCallback.activity.utils.toast("Saldo "+ (saveCallback.add ? "adicionado" : "retirado") +" com sucesso!");
        MainActivity.applyHeaderBalance(saveCallback.activity, value);
        saveCallback.activity.userAdapter.notifyDataSetChanged();
        Utils.dismissProgress();
    }
}
