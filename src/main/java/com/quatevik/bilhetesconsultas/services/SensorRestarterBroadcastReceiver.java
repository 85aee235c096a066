package com.quatevik.bilhetesconsultas.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.ContextCompat;

/**
 * Receives the broadcast that SensorService sends when the system destroys it, and starts it
 * again.
 */
public class SensorRestarterBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Service", "SensorService parado, reiniciando...");
        try {
            ContextCompat.startForegroundService(context, new Intent(context, SensorService.class));
        } catch (Exception e) {
            // From Android 12 a foreground service can't be started from the background.
            Log.e("Service", "SensorService não reiniciado: ", e);
        }
    }
}
