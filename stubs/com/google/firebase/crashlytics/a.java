// Stand-in for the shrunk name of Firebase Crashlytics (com.google.firebase.crashlytics.a, b() = getInstance()), as
// utils/API calls it: the same local-log stand-in as FirebaseCrashlytics.
package com.google.firebase.crashlytics;

public final class a extends FirebaseCrashlytics {
    private static final a INSTANCE = new a();

    private a() {
    }

    public static a b() {
        return INSTANCE;
    }
}
