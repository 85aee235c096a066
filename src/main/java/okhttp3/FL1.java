/*
 * Returns the value paired with the first equal key in two parallel arrays, scanning up to the
 * shorter length. A null key matches a null entry, and no match gives null.
 */
package okhttp3;

public final class FL1 {
    public static String findValueByKey(String key, String[] keys, String[] values) {
        qy.checkNotNull(keys);
        qy.checkNotNull(values);
        int min = Math.min(keys.length, values.length);
        for (int i = 0; i < min; i++) {
            String candidate = keys[i];
            boolean matches = key == candidate || (key != null && key.equals(candidate));
            if (matches) {
                return values[i];
            }
        }
        return null;
    }
}
