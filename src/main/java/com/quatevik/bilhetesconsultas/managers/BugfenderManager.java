/*
 * Initialization entry point whose body is empty, so calling it has no effect.
 */
package com.quatevik.bilhetesconsultas.managers;

import android.app.Application;

public class BugfenderManager {
    public static void init(Application context) {
    }
}
