/*
 * Counts seconds upward by re-posting one Handler message every interval. Each message calls
 * onTick with the current count, increments it and queues the next message 1000 ms later. The loop
 * ends when stop removes the pending message or when the owning activity is finishing.
 */
package net.renvenex.helpers;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.quatevik.bilhetesconsultas.BaseActivity;

public abstract class CountUpTimer {
    private static final int MSG = 1;
    private long base;
    private final long interval;
    private BaseActivity activity;
    /**
     * Value the next tick reports; starts from the constructor's seed.
     */
    private int time;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so ticks run on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            synchronized (CountUpTimer.this) {
                // While the activity is finishing no further message is queued, so the loop ends
                // on its own.
                if (!CountUpTimer.this.activity.isFinishing()) {
                    // Post-increment: with seed 5 the first tick reports 5 and the next 6.
                    int time = CountUpTimer.this.time++;
                    CountUpTimer.this.onTick(time);
                    // The literal 1 equals MSG, so stop can remove this pending message.
                    sendMessageDelayed(obtainMessage(1), CountUpTimer.this.interval);
                }
            }
        }
    };

    public CountUpTimer(BaseActivity activity, int seed) {
        this.activity = activity;
        this.time = seed;
        this.interval = 1000;
    }

    public void reset() {
        synchronized (this) {
            this.base = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Changes the value the next tick reports, without restarting the loop.
     */
    public void setTime(int seconds) {
        this.time = seconds;
    }

    public void start() {
        this.base = SystemClock.elapsedRealtime();
        Handler handler = this.handler;
        // The first tick is delivered at once rather than after one interval.
        handler.sendMessage(handler.obtainMessage(MSG));
    }

    public void stop() {
        // The count is left untouched, so a later start resumes from where it stopped.
        this.handler.removeMessages(MSG);
    }

    public abstract void onTick(int time);
}
