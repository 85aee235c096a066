/*
 * Polls live matches for notifications on a repeating timer started from a JobIntentService job.
 * Each onHandleWork marks its instance as the newest job by storing it in the static lastContext
 * and copying the next value of the static counter into myCounter. On every tick the timer checks
 * that it still belongs to the newest job and that the static execute flag is true. If either
 * check fails, or GameUtils.getNotification returns false or reports failure, the timer is
 * cancelled.
 */
package com.quatevik.bilhetesconsultas.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.quatevik.bilhetesconsultas.managers.CacheManager;
import com.quatevik.bilhetesconsultas.utils.BD;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.GameUtils;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class NotificationJob extends JobIntentService {
    /**
     * Static switch that every tick reads; setting it false stops the running timer at its next
     * tick.
     */
    public static volatile boolean execute = true;

    /**
     * Incremented once per onHandleWork; a timer whose myCounter no longer equals it belongs to a
     * superseded job and stops itself.
     */
    private static volatile int counter = 0;
    private int myCounter = 0;
    private int secs = 15;
    private BD bd;
    private Utils utils;
    private Timer timer;
    private TimerTask timerTask;
    private boolean toBreak;
    private static volatile Context lastContext = null;

    private long timeScreenOff = 0;

    public static void enqueueWork(Context c){
        // All enqueues share job id 0. Besides queueing the job, an immediate check runs with
        // counter -1 and the ENQUEUE tag.
        enqueueWork(c, NotificationJob.class, 0, new Intent(c, NotificationJob.class));
        GameUtils.getNotification(c, BD.getInstance(c).getLiveMatches(), null, -1, "ENQUEUE");
    }
    public static void testNotification(Context c, int position, String url){
        return;
    }

    public void initializeTimerTask(){
        timerTask = new TimerTask(){
            public void run(){
                // A newer job instance or counter supersedes this timer
                if(getLastContext() != NotificationJob.this){
                    Log.w("CasaDasApostas", "AlarmManager[" + getMyCounter(NotificationJob.this) + "]: timer stopped by old context");
                    stoptimertask();
                } else if(getCounter() != getMyCounter(NotificationJob.this)){
                    Log.w("CasaDasApostas", "AlarmManager[" + getMyCounter(NotificationJob.this) + "]: timer stopped by old counter");
                    stoptimertask();
                } else if(execute == false){
                    Log.w("CasaDasApostas", "AlarmManager[" + getMyCounter(NotificationJob.this) + "]: timer stopped by user");
                    stoptimertask();
                } else {
                    if(Settings.isCasaDasApostas() && !BootAwake.isMyServiceRunning(NotificationJob.this, SensorService.class)){
                        BootAwake.startNotificationServiceBattery(NotificationJob.this, getUtils(NotificationJob.this), 2);
                    }
                    // A false return and the failure callback both cancel this timer, which ends
                    // polling by this job.
                    if(GameUtils.getNotification(NotificationJob.this, getBd(NotificationJob.this).getLiveMatches(), new Callback.FailCallback() {
                        @Override
                        public void execute(String r) {
                            stoptimertask();
                        }
                    }, getMyCounter(NotificationJob.this), "TIMER_YES") == false){
                        stoptimertask();
                    }
                }
            }
        };
    }

    static BD getBd(NotificationJob nj){
        return nj.bd;
    }
    static int getMyCounter(NotificationJob nj){
        return nj.myCounter;
    }
    static Utils getUtils(NotificationJob nj){
        return nj.utils;
    }
    static int getCounter(){
        return counter;
    }
    static Context getLastContext(){
        return lastContext;
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // lastContext is set before the counter moves on; together they make any timer from an
        // earlier onHandleWork stop at its next tick.
        lastContext = NotificationJob.this;
        myCounter = ++counter;
        CacheManager.init(this);
        this.bd = BD.getInstance(this);
        this.utils = new Utils(this);
        // Read before startTimer, since the period is fixed when the timer is scheduled; a value
        // of 0 or less makes Timer.schedule throw IllegalArgumentException.
        this.secs = Settings.getInt("general", "notification_wait_secs", 15);
        Log.w("CasaDasApostas", "AlarmManager[" + myCounter + "]: onHandleWork");
        startTimer();
    }

    public void startTimer() {
        //set a new Timer
        stoptimertask();
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();

        //schedule the timer, after the first 10000ms the TimerTask will run every secs seconds
        timer.schedule(timerTask, 10000, this.secs * 1000);
    }

    public void stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            // A cancelled Timer cannot schedule again, so the field is cleared and startTimer
            // always builds a fresh one.
            timer = null;
        }
    }
}
