/*
 * Measures wall-clock time between named checkpoints and writes it to the Android log, but only
 * when Settings.isDebug() is true. start stores a timestamp per name in a shared static map. Each
 * log call reports the time since that stamp, then either resets the stamp to now or removes the
 * name, so start must be called before log.
 */
package com.quatevik.bilhetesconsultas.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TimerLogs {
    private static Map<String, Long> timers = new HashMap<>();

    public static void log(String timer) {
        log(timer, null, false);
    }

    public static void start(String timer) {
        if (!Settings.isDebug())
            return;

        timers.put(timer, System.currentTimeMillis());
    }

    public static void log(String timer, String from) {
        log(timer, from, false);
    }

    public static void log(String timer, String from, boolean restarting) {
        if (!Settings.isDebug())
            return;

        if (!timers.containsKey(timer)) {
            Log.w(from+"Timer", timer + " not found");
            return;
        }

        long c = System.currentTimeMillis();
        long r = timers.get(timer);

        String logFrom = "";
        if (from != null)
            logFrom = " to execute [" + from + "]";

        long currentTimer = (c - r);

        // Units are truncated by integer division: 4200 logs as 4200ms, 12500 as 12s, and 75000 as
        // 1m.
        if (currentTimer < 5000)
            Log.w("Timer", timer + " took " + currentTimer + "ms" + logFrom);
        else if (currentTimer < 60000)
            Log.w("Timer", timer + " took " + (currentTimer / 1000) + "s" + logFrom);
        else
            Log.w("Timer", timer + " took " + (currentTimer / 60000) + "m" + logFrom);

        // With restarting true the name is removed, so a later log call only warns "not found"
        // until start runs again.
        if (restarting)
            timers.remove(timer);
        else
            timers.put(timer, c);
    }
}
