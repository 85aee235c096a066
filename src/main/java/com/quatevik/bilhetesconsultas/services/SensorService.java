/*
 * Runs live-match notification checks from a long-lived service that is promoted to the foreground
 * on Android O and later. Each onStartCommand reloads the poll interval, database and utils, then
 * restarts a Timer that calls GameUtils.getNotification at once and every secs seconds after that.
 * On destroy it broadcasts to SensorRestarterBroadcastReceiver unless stop is set, and it always
 * cancels the timer.
 */
package com.quatevik.bilhetesconsultas.services;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.quatevik.bilhetesconsultas.managers.CacheManager;
import com.quatevik.bilhetesconsultas.utils.BD;
import com.quatevik.bilhetesconsultas.utils.GameUtils;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SensorService extends Service {
    private Timer timer;
    private TimerTask timerTask;
    private BD bd = null;
    private Utils utils = null;
    private boolean runLoop(){
        while(true) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
                if(pm != null && pm.isInteractive()){
                    Log.w("CasaDasApostas", "Service: stopped by screen on");
                    this.stop = true;
                    this.stopSelf();
                    return true;
                }
            }
            if(this.bd == null){
                this.bd = BD.getInstance(this);
            }
            Log.w("CasaDasApostas", "Service: run");
            GameUtils.getNotification(this, this.bd.getLiveMatches(), null, 0, "SERVICE");

            try {
                Thread.sleep(this.secs * 1000);
            } catch(Exception e){
                Log.e("CasaDasApostas", "Service: can't sleep error: ", e);
                this.stop = true;
                this.stopSelf();
                return true;
            }
        }
    }
    /**
     * Creation time, set only on Android O and later; onDestroy uses it to log how long the
     * service ran.
     */
    long time;
    private int secs = 15;

    private boolean stop = false;
    public void initializeTimerTask(){
        timerTask = new TimerTask(){
            public void run() {
                Log.i("Service", "in timer ++++");
                // bd is normally filled by onStartCommand, but the task fetches it itself if it is
                // still null.
                if(SensorService.this.bd == null){
                    SensorService.this.bd = BD.getInstance(SensorService.this);
                }
                GameUtils.getNotification(SensorService.this, SensorService.this.bd.getLiveMatches(), null, 0, "SERVICE");
            }
        };
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Promotes the service to the foreground under notification id 5555, which differs from
        // the 5557 used by NotificationSoundService.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            time = new Date().getTime();
            Log.i("Service", "Serviço de notificação iniciando...");
            Notification notification = new NotificationCompat.Builder(this, "services")
                    .setVisibility(-1)
                    .setContentTitle("Casa das Apostas")
                    .setContentText("Notificações ao vivo das partidas")
                    .build();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                startForeground(5555, notification, 1);
            } else {
                startForeground(5555, notification);
            }
            Log.i("Service", "Serviço de notificação em foreground iniciado.");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("Service", "ondestroy! " + (new Date().getTime() -time));
        // stop is set true only inside runLoop, so destruction by any other path sends this
        // broadcast.
        if(!this.stop) {
            Intent broadcastIntent = new Intent(this, SensorRestarterBroadcastReceiver.class);
            sendBroadcast(broadcastIntent);
        }
        stoptimertask();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        CacheManager.init(this);
        // Interval in seconds, 15 when unset, fixed when the timer is scheduled; a value of 0 or
        // less makes Timer.schedule throw IllegalArgumentException.
        this.secs = Settings.getInt("general", "notification_wait_secs", 15);
        this.bd = BD.getInstance(this);
        this.utils = new Utils(this);

        startTimer();
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again and starts a fresh timer.
        return START_STICKY;
    }

    public void startTimer() {
        //stop a running timer so repeated starts don't leak one
        stoptimertask();

        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();

        //schedule the timer to run immediately and then every secs seconds
        timer.schedule(timerTask, 0, this.secs * 1000);
    }

    public void stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            // Cleared because a cancelled Timer cannot be reused, so startTimer always creates a
            // new one.
            timer = null;
        }
    }
}
