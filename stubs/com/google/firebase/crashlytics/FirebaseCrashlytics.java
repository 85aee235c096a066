// Stand-in for Firebase Crashlytics (the service can't be reached here): messages and exceptions go to the local log
// only. d and e are the shrunk names of log and recordException that some callers use.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";

    FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return a.b();
    }

    public void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "recorded exception", throwable);
    }

    public void d(String message) {
        log(message);
    }

    public void e(Throwable throwable) {
        recordException(throwable);
    }
}
