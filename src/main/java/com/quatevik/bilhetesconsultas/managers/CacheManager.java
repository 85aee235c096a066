/*
 * Initializes the Settings, UserSettings, Rule and Notification caches with a context.
 * missingCache reports whether Settings, Rule or UserSettings lacks cached data, and Notification
 * is not checked.
 */
package com.quatevik.bilhetesconsultas.managers;

import android.content.Context;

import com.quatevik.bilhetesconsultas.utils.Notification;
import com.quatevik.bilhetesconsultas.utils.Rule;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.UserSettings;

public class CacheManager {
    public static void init(Context context) {
        Settings.init(context);
        UserSettings.init(context);
        Rule.init(context);
        Notification.init(context);
    }

    public static boolean missingCache() {
        return Settings.missingCache() ||
                Rule.missingCache() ||
                UserSettings.missingCache();
    }
}
