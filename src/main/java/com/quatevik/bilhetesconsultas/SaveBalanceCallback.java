/*
 * Receives the amount and description from a balance dialog and sends a balance change for one
 * user. The add flag decides whether the amount is added or withdrawn, and BalanceResultCallback
 * handles the reply.
 */
package com.quatevik.bilhetesconsultas;

import android.widget.Toast;

import com.quatevik.bilhetesconsultas.models.BetUser;
import com.quatevik.bilhetesconsultas.utils.Callback;

class SaveBalanceCallback implements Callback.Generic2Callback<String, String>{
    final MainActivity activity;
    final boolean add;
    final BetUser user;

    SaveBalanceCallback(MainActivity _activity, boolean _add, BetUser _user) {
        this.activity = _activity;
        this.add = _add;
        this.user = _user;
    }

    @Override
    public void execute(String amount, String description){
        // If amount does not parse, an error is shown and no request is sent.
        try {
            // The sign carries the direction. For example, the amount "25.5" gives 25.5 when
            // adding and -25.5 when withdrawing, and that same signed value goes to
            // BalanceResultCallback for the header update.
            float value = Float.parseFloat(amount) * (add ? 1 : -1);
            activity.utils.launchProgress(null, "Salvando...");
            ((BaseActivity)activity).betSite.addBalance(user, value, description, new BalanceResultCallback(this, value));
        } catch (Exception ignored) {
            Toast.makeText(activity, "Valor inválido", Toast.LENGTH_SHORT).show();
        }
    }
}
