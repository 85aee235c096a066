/*
 * Toggles a user's enabled flag and saves the user, showing progress until ToggleUserSaveCallback
 * handles the reply.
 */
package com.quatevik.bilhetesconsultas;

import com.quatevik.bilhetesconsultas.models.BetUser;
import com.quatevik.bilhetesconsultas.utils.Callback;

class ToggleUserEnabledCallback implements Callback.VoidCallback {
    final MainActivity activity;
    final BetUser user;

    ToggleUserEnabledCallback(MainActivity _activity, BetUser _user) {
        this.activity = _activity;
        this.user = _user;
    }

    @Override
    public void execute(){
        activity.utils.launchProgress(null, "Aguarde...");
        // The flag is flipped on this BetUser object before the request is sent.
        // ToggleUserSaveCallback later looks up this same object in the user list.
        user.setEnabled(!user.isEnabled());
        ((BaseActivity)activity).betSite.saveUser(user, new ToggleUserSaveCallback(this));
    }
}
