package com.quatevik.bilhetesconsultas.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.quatevik.bilhetesconsultas.R;

/**
 * Foreground service started by BackupActivity while a backup is being restored, so that the app
 * keeps running in the foreground until the restore restarts it. It stops itself after a minute in
 * case the restore fails or is abandoned.
 */
public class BackupService extends Service {
    private static final int NOTIFICATION_ID = 5556;
    private static final long TIMEOUT = 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = new NotificationCompat.Builder(this, "services")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Casa das Apostas")
                .setContentText("Restaurando seus bilhetes...")
                .setProgress(0, 0, true)
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSelf();
            }
        }, TIMEOUT);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
