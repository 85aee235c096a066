/*
 * Forwards every broadcast it receives, whatever its action, to NotificationJob.enqueueWork, which
 * queues the polling job and runs one immediate live-match check.
 */
package com.quatevik.bilhetesconsultas.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quatevik.bilhetesconsultas.utils.BD;

public class NotificationReceiver extends BroadcastReceiver {
    private int myCounter = 0;
    private int secs = 10;
    private static int counter = 0;
    private BD bd;
    private static Context lastContext = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationJob.enqueueWork(context);
    }
}
