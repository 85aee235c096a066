package com.quatevik.bilhetesconsultas.models;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Map of loosely typed values, as they come from org.json (Integer, Double, JSONObject...), from
 * Gson (numbers as Double, objects as maps) or from put. The getters convert what they find, and
 * a missing or null value gives the default: 0, false, or null for objects.
 */
public class TypedHashMap extends HashMap<String, Object> {

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * Numbers count as true when not zero; text is read with Boolean.parseBoolean, so "1" is
     * false.
     */
    public boolean getBoolean(String key, boolean def) {
        Object value = get(key);
        if (value instanceof Boolean)
            return (Boolean) value;
        if (value instanceof Number)
            return ((Number) value).doubleValue() != 0;
        if (value instanceof String)
            return Boolean.parseBoolean((String) value);
        return def;
    }

    public float getFloat(String key) {
        Object value = get(key);
        if (value instanceof Number)
            return ((Number) value).floatValue();
        if (value instanceof String) {
            try {
                return Float.parseFloat(((String) value).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return 0;
    }

    /**
     * The "hal" entry that HalModel stores for nested embedded data, or null.
     */
    public HalModel getHalModel() {
        Object value = get("hal");
        return value instanceof HalModel ? (HalModel) value : null;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * Decimals are truncated, so 2.0 from Gson gives 2. Text that is not a number gives def.
     */
    public int getInt(String key, int def) {
        Object value = get(key);
        if (value instanceof Number)
            return ((Number) value).intValue();
        if (value instanceof String) {
            try {
                return (int) Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return def;
    }

    /**
     * A map read by Gson and JSON text are turned into a JSONObject; anything else gives null.
     */
    public JSONObject getJSONObject(String key) {
        Object value = get(key);
        if (value instanceof JSONObject)
            return (JSONObject) value;
        if (value instanceof Map)
            return new JSONObject((Map<?, ?>) value);
        if (value instanceof String) {
            try {
                return new JSONObject((String) value);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Any value is given as text; numbers read by Gson as whole doubles lose the ".0", so an id
     * 12 stays "12".
     */
    public String getString(String key) {
        Object value = get(key);
        if (value == null || JSONObject.NULL.equals(value))
            return null;
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value) && !((Double) value).isInfinite())
            return String.valueOf(((Double) value).longValue());
        return value.toString();
    }
}
