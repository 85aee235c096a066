/*
 * Runs after the login dialog that is shown when saving a toggled user fails. It opens the delete
 * confirmation dialog for that same user.
 */
package com.quatevik.bilhetesconsultas;

import com.quatevik.bilhetesconsultas.utils.Callback;

class ShowDeleteUserDialogCallback implements Callback.VoidCallback{
    final ToggleUserSaveCallback saveCallback;

    ShowDeleteUserDialogCallback(ToggleUserSaveCallback _saveCallback) {
        this.saveCallback = _saveCallback;
    }

    @Override
    public void execute(){
        saveCallback.toggleCallback.activity.showAskForDeleteUserDialog(
                saveCallback.toggleCallback.user
        );
    }
}
