/*
 * Handles a failed game-loading request. It keeps the activity and the original request arguments,
 * so the retry path can repeat the same call. On failure it queues the error display on the main
 * thread and posts a stop of the refresh spinner.
 */
package com.quatevik.bilhetesconsultas;

import com.quatevik.bilhetesconsultas.models.Competicao;
import com.quatevik.bilhetesconsultas.utils.Callback;

class ApostarFailCallback implements Callback.FailCallback {
    final ApostarActivity activity;
    final Competicao competition;
    final boolean resetPosition;
    final boolean updateFromServer;
    final Callback.VoidCallback requestCallback;

    ApostarFailCallback(ApostarActivity activity, Competicao competition, boolean resetPosition, boolean updateFromServer, Callback.VoidCallback requestCallback) {
        this.activity = activity;
        this.competition = competition;
        this.resetPosition = resetPosition;
        this.updateFromServer = updateFromServer;
        this.requestCallback = requestCallback;
    }

    @Override
    public void execute(String data) {
        this.activity.utils.runMain(new ApostarFailVoidCallback(this, data));
        // The spinner is stopped for every error type, including captcha, through a post on the
        // view itself.
        ApostarActivity.getSwipeRefresh(this.activity).post(new ApostarStopRefreshRunnable(this));
    }
}
