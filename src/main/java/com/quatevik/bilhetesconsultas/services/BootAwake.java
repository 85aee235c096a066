package com.quatevik.bilhetesconsultas.services;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.quatevik.bilhetesconsultas.BaseActivity;
import com.quatevik.bilhetesconsultas.bet_sites.BetSite;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;

/**
 * Keeps the app's background work going: after the device boots it queues the live-match
 * notification job again, it starts the notification service while the screen is off, and it
 * runs the clock that sends the seller's device location to the bet site.
 */
public class BootAwake extends BroadcastReceiver {
    private static final long LOC_INTERVAL = 10 * 60 * 1000;

    private static Handler locHandler;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && !Settings.isBetMode()) {
            NotificationJob.enqueueWork(context);
        }
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null)
            return false;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the device location now and then every ten minutes, for as long as the process lives.
     * Without the location permission, or without a known location, 0, 0 is sent. Later calls
     * while the clock runs do nothing.
     */
    public static void startLocClock(final BaseActivity activity) {
        if (locHandler != null)
            return;
        final Context context = activity.getApplicationContext();
        final BetSite betSite = activity.betSite;
        locHandler = new Handler(Looper.getMainLooper());
        locHandler.post(new Runnable() {
            @Override
            public void run() {
                Location location = getLastLocation(context);
                betSite.logDeviceLogin(location != null ? location.getLatitude() : 0, location != null ? location.getLongitude() : 0, null);
                locHandler.postDelayed(this, LOC_INTERVAL);
            }
        });
    }

    /**
     * Starts SensorService only while the screen is off, since the service stops itself as soon
     * as the screen comes on; origin only tells in the log which caller asked.
     */
    public static void startNotificationServiceBattery(Context context, Utils utils, int origin) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null && pm.isInteractive())
            return;
        Log.w("CasaDasApostas", "Service: iniciando pelo caller " + origin);
        try {
            ContextCompat.startForegroundService(context, new Intent(context, SensorService.class));
        } catch (Exception e) {
            Log.e("CasaDasApostas", "Service: não iniciado: ", e);
        }
    }

    private static Location getLastLocation(Context context) {
        if (!new Utils(context).isGpsAllowed())
            return null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null)
            return null;
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime()))
                    best = location;
            }
        } catch (SecurityException e) {
            Log.e("CasaDasApostas", "Sem permissão de localização: ", e);
        }
        return best;
    }
}
