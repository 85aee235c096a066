/*
 * Runnable that calls owner.tick() and reposts itself on the zzs.zza Handler every 250 ms while
 * started is false. start() sets the flag and ticks once; stop() clears the flag and schedules the
 * next run.
 */
package okhttp3;

import android.os.Handler;

import com.google.android.gms.ads.internal.util.zzs;

final class PeriodicPoster implements Runnable {
    private final TickListener owner;
    // While set, run() neither ticks nor reschedules.
    private boolean started = false;
    PeriodicPoster(TickListener owner) {
        this.owner = owner;
    }

    private final void scheduleNext() {
        Handler handler = zzs.zza;
        // Removing pending posts first keeps at most one queued run of this Runnable.
        handler.removeCallbacks(this);
        handler.postDelayed(this, 250L);
    }

    public final void start() {
        this.started = true;
        this.owner.tick();
    }

    public final void stop() {
        this.started = false;
        this.scheduleNext();
    }

    @Override
    public final void run() {
        if (!this.started) {
            this.owner.tick();
            this.scheduleNext();
        }

    }
}
