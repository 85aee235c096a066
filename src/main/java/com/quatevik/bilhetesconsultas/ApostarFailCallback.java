package com.quatevik.bilhetesconsultas;

import com.quatevik.bilhetesconsultas.models.Competicao;
import com.quatevik.bilhetesconsultas.utils.Callback;

/**
 * Keeps a game load's arguments, so a failure can be shown and the same load retried after a
 * captcha.
 */
class ApostarFailCallback implements Callback.FailCallback {
    final ApostarActivity activity;
    final Competicao competition;
    final boolean resetPosition;
    final boolean updateFromServer;
    final Callback.VoidCallback requestCallback;

    ApostarFailCallback(ApostarActivity apostarActivity, Competicao competicao, boolean z, boolean z2, Callback.VoidCallback voidCallback) {
        this.activity = apostarActivity;
        this.competition = competicao;
        this.resetPosition = z;
        this.updateFromServer = z2;
        this.requestCallback = voidCallback;
    }

    @Override
    public void execute(String data) {
        // The failure screen and the spinner stop are both queued for the UI thread, not run in
        // place.
        this.activity.utils.runMain(new ApostarFailVoidCallback(this, data));
        ApostarActivity.getSwipeRefresh(this.activity).post(new ApostarStopRefreshRunnable(this));
    }
}
