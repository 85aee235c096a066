/*
 * Posted by ApostarFailCallback, it turns off the activity's swipe-refresh spinner once the load
 * has failed.
 */
package com.quatevik.bilhetesconsultas;

class ApostarStopRefreshRunnable implements Runnable {
    final ApostarFailCallback failCallback;

    ApostarStopRefreshRunnable(ApostarFailCallback failCallback) {
        this.failCallback = failCallback;
    }

    @Override
    public void run() {
        ApostarActivity.getSwipeRefresh(this.failCallback.activity).setRefreshing(false);
    }
}
