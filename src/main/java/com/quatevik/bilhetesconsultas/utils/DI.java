/*
 * Process-wide registry mapping a class to one instance: put stores or replaces the entry, and get
 * returns it cast to the requested type.
 */
package com.quatevik.bilhetesconsultas.utils;

import java.util.HashMap;
import java.util.Map;

public class DI {
    private static DI instance;
    private Map<Class<?>, Object> map = new HashMap<>();

    private DI() {
    }

    /**
     * Returns null when nothing was registered for that class.
     */
    public static <T> T get(Class<T> clazz) {
        return (T) getInstance().map.get(clazz);
    }

    private static DI getInstance() {
        if (instance == null) {
            instance = new DI();
        }
        return instance;
    }

    public static <T> void put(Class<T> clazz, T obj) {
        getInstance().map.put(clazz, obj);
    }
}
