/*
 * Plays a short notification sound from an app resource inside a briefly foregrounded service. The
 * static play method decides whether sound is allowed under Do Not Disturb and the channel's
 * importance, then starts the service with the resource id in the sound extra. onStartCommand
 * feeds that id to a single static MediaPlayer, prepares it asynchronously and starts playback
 * once it is ready. The service stops itself when playback completes or 4900 ms after the start,
 * whichever comes first.
 */
package com.quatevik.bilhetesconsultas.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.quatevik.bilhetesconsultas.R;

public class NotificationSoundService extends Service {
    private static final int NOTIFICATION_ID = 5557;

    private static MediaPlayer mediaPlayer;

    public static void play(Context context, String channel, Integer soundResource){
        // Null or 0 means no sound, so no service is started.
        if(soundResource == null || soundResource == 0) return;
        NotificationManager nmanager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        int currentVersionCode = Build.VERSION.SDK_INT;
        int currentInterruptionFilter = nmanager.getCurrentInterruptionFilter();

        // Any filter value above INTERRUPTION_FILTER_ALL means some Do Not Disturb mode is active.
        boolean doNotDisturb = currentInterruptionFilter > NotificationManager.INTERRUPTION_FILTER_ALL, canPlaySound = true;
        if(currentVersionCode >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = nmanager.getNotificationChannel(channel);
            // From Android O on, a channel with importance NONE stays silent, and under Do Not
            // Disturb only a channel allowed to bypass it may sound. Before O, only the Do Not
            // Disturb state decides.
            canPlaySound = notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE;
            canPlaySound = canPlaySound && (notificationChannel.canBypassDnd() || doNotDisturb == false);
        } else {
            canPlaySound = doNotDisturb == false;
        }
        if(canPlaySound) {
            Intent intent = new Intent(context, NotificationSoundService.class);
            intent.putExtra("sound", soundResource);
            if (currentVersionCode >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // play starts this service with startForegroundService from Android O on, which must be
        // answered with startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new NotificationCompat.Builder(this, "services")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("Casa das Apostas")
                    .build();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(NOTIFICATION_ID, notification);
            }
        }
        // The player is created once and kept across starts. Resetting it on completion returns it
        // to the idle state, which setDataSource needs before the next sound.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.reset();
                    stopSelf();
                }
            });
        }
        // Stops the service 4900 ms after each start, even if playback has not completed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSelf();
            }
        }, 4900);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.start();
            }
        });
        try {
            int sound = intent.getIntExtra("sound", 0);
            mediaPlayer.setDataSource(getApplicationContext(), Uri.parse("android.resource://" + getPackageName() + "/" + sound));
            mediaPlayer.prepareAsync();
        } catch (Exception e){
            stopSelf();
        }
        // The service is not recreated if the system kills it, so a lost sound is never replayed.
        return START_NOT_STICKY;
    }

}
