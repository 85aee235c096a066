/*
 * Mirrors three nullable values to and from a map keyed 0, 1 and 2, which StoredMap parses from a
 * string.
 */
package okhttp3;

import java.util.HashMap;

public final class PersistedState extends StoredMap {
    public Long timestamp;
    public Boolean enabled;
    public Boolean active;

    public PersistedState(String data) {
        HashMap map = StoredMap.parseMap(data);
        // If parsing yields null, all three fields stay null; a missing key also gives null.
        if (map != null) {
            // The int keys autobox to Integer, matching the puts in toMap; a value of another type
            // throws ClassCastException.
            this.timestamp = (Long) map.get(0);
            this.enabled = (Boolean) map.get(1);
            this.active = (Boolean) map.get(2);
        }
    }

    @Override
    protected final HashMap toMap() {
        HashMap map = new HashMap();
        map.put(0, this.timestamp);
        map.put(1, this.enabled);
        map.put(2, this.active);
        return map;
    }
}
