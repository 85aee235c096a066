/*
 * Handles the reply to saving a user from the user dialog. On failure it shows the error and hides
 * progress but leaves the dialog open, so the form can be corrected. On success it closes the
 * dialog, reloads the user list through MainActivity.runShowUsers, and reports whether the user
 * was updated or created.
 */
package com.quatevik.bilhetesconsultas;

import com.quatevik.bilhetesconsultas.utils.Utils;

import net.renvenex.helpers.AppException;
import net.renvenex.models.User;

import okhttp3.NewApiClient;

class SaveUserDialogResultCallback implements NewApiClient.UserCallback {
    final SaveUserClickListener clickListener;

    SaveUserDialogResultCallback(SaveUserClickListener _clickListener) {
        this.clickListener = _clickListener;
    }

    @Override
    public void onFail(AppException error) {
        clickListener.showListener.activity.utils.toast(error.getMessage());
        Utils.dismissProgress();
    }

    @Override
    public void onSuccess(User response) {
        clickListener.showListener.alert.dismiss();
        Utils.dismissProgress();

        MainActivity.runShowUsers(clickListener.showListener.activity);

        // A non-null user means the dialog was opened to edit an existing user.
        if(clickListener.showListener.user != null) {
            clickListener.showListener.activity.utils.toast("Usuário atualizado");
        } else {
            clickListener.showListener.activity.utils.toast("Usuário cadastrado");
        }
    }
}
