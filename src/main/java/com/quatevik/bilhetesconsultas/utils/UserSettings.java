/*
 * Keeps per-user settings in a static map from section to key to value, and falls back to
 * Settings.get for pairs not stored there. init loads the map from the string saved under
 * user_settings_new, passed through AES.decrypt and parsed by Gson, but only when missingCache
 * reports a gap. save writes the map back through Gson and AES.crypt. The typed getters read
 * whatever add or init put in, and reset empties the map.
 */
package com.quatevik.bilhetesconsultas.utils;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

public class UserSettings {
    private static HashMap<String, HashMap<String, Object>> user_settings = new HashMap<>();

    /**
     * The section map is created on first use, and a repeated key overwrites the earlier value.
     */
    public static void add(String section, String key, Object value) {
        if (!user_settings.containsKey(section))
            user_settings.put(section, new HashMap<String, Object>());

        user_settings.get(section).put(key, value);
    }

    public static boolean exists(String section, String key) {
        return user_settings.containsKey(section) && user_settings.get(section).containsKey(key);
    }

    /**
     * The cast to T is unchecked, so a stored value of another type passes through here and fails
     * only where the caller converts it.
     */
    private static <T> T get(String section, String key, T valueIfNull) {
        try {
            return exists(section, key) ? (T) user_settings.get(section).get(key) : Settings.get(section, key, valueIfNull);
        } catch (Exception e) {
            Log.e("CasaDasApostas", "Erro no parsing do user_settings: ", e);
            return valueIfNull;
        }
    }

    public static boolean getBoolean(String section, String key, boolean valueIfNull) {
        return get(section, key, valueIfNull);
    }

    public static float getFloat(String section, String key, float valueIfNull) {
        // Read as any Number, with the float default widened to Double, and narrowed to float afterwards.
        return get(section, key, (Number) Double.valueOf(valueIfNull)).floatValue();
    }

    /**
     * Gson parses JSON numbers in Object maps as Double, so a value loaded by init is read as a
     * Double and truncated: 2.0 gives 2 and 2.7 gives 2. An Integer put by add is returned
     * directly.
     */
    public static int getInt(String section, String key, int valueIfNull) {
        if (exists(section, key)) {
            Object obj = user_settings.get(section).get(key);
            if (obj instanceof Integer) {
                try {
                    return get(section, key, valueIfNull);
                } catch (Exception e) {
                    try {
                        return get(section, key, (double)valueIfNull).intValue();
                    } catch (Exception e2) {
                        return valueIfNull;
                    }
                }
            }

            return get(section, key, (double)valueIfNull).intValue();
        } else {
            // Keys not stored here go to Settings.get with the default boxed as a Number, so
            // whichever numeric type it returns is accepted.
            return get(section, key, (Number) Integer.valueOf(valueIfNull)).intValue();
        }
    }

    public static String getString(String section, String key, String valueIfNull) {
        return get(section, key, valueIfNull);
    }

    public static void init(Context context) {
        if (missingCache()) {
            try {
                String data = new Utils(context).getData("user_settings_new", "");
                if (!data.isEmpty()) {
                    data = AES.decrypt(data);
                    user_settings = new Gson().fromJson(data,
                            new TypeToken<HashMap<String, HashMap<String, Object>>>() {
                            }.getType());
                }
            } catch (Exception e) {
                Log.e("CasaDasApostas", "Error on get user_settings from local: ", e);
            }
        }
    }

    /**
     * Returns true when the map is null, empty, or holds any null or empty section, so a single
     * empty section makes init reload from storage.
     */
    public static boolean missingCache() {
        if (user_settings == null)
            return true;

        if (user_settings.size() == 0)
            return true;

        for(String i: user_settings.keySet())
            if (user_settings.get(i) == null || user_settings.get(i).size() == 0)
                return true;

        return false;
    }

    public static void reset() {
        user_settings.clear();
    }

    public static void save(Context context) {
        // An empty map is never written, so after reset the previously stored settings stay in
        // storage.
        if (user_settings.size() > 0) {
            String result = new Gson().toJson(user_settings);
            new Utils(context).setData("user_settings_new", AES.crypt(result));
        }
    }
}
