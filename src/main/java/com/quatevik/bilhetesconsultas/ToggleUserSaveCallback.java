/*
 * Handles the reply to saving a user whose enabled flag was toggled. On success it replaces that
 * user's entry in MainActivity's list with a BetUser built from the server response, refreshes the
 * list and reports the update. On failure it stops the refresh indicator, hides progress and shows
 * the login dialog, after which the delete confirmation for that user opens.
 */
package com.quatevik.bilhetesconsultas;

import com.quatevik.bilhetesconsultas.models.BetUser;
import com.quatevik.bilhetesconsultas.utils.Utils;

import net.renvenex.helpers.AppException;
import net.renvenex.models.User;

import okhttp3.NewApiClient;

class ToggleUserSaveCallback implements NewApiClient.UserCallback{
    final ToggleUserEnabledCallback toggleCallback;

    ToggleUserSaveCallback(ToggleUserEnabledCallback _toggleCallback) {
        this.toggleCallback = _toggleCallback;
    }

    @Override
    public void onFail(AppException error) {
        MainActivity.getMSwipeRefreshLayout(toggleCallback.activity).setRefreshing(false);
        ApostarActivity.loginDialog(toggleCallback.activity,
                new ShowDeleteUserDialogCallback(this),
                true,
                ((BaseActivity)toggleCallback.activity).betSite
        );
        Utils.dismissProgress();
    }

    @Override
    public void onSuccess(User response) {
        // indexOf finds the toggled user by BetUser equality. If no entry matches, it returns -1
        // and set throws.
        MainActivity.getUsers(toggleCallback.activity).set(MainActivity.getUsers(toggleCallback.activity).indexOf(toggleCallback.user), new BetUser(response));
        MainActivity.getMSwipeRefreshLayout(toggleCallback.activity).setRefreshing(false);
        toggleCallback.activity.userAdapter.notifyDataSetChanged();
        Utils.dismissProgress();
        toggleCallback.activity.toast("Usuário "+toggleCallback.user.getUsername()+" atualizado com sucesso!");
    }
}
