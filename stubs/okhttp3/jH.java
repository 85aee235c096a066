// Stands for a library's static join helper (obfuscated name jH; Commons Lang's StringUtils.join(Iterable, String)).
package okhttp3;

public class jH {
    /** join(Iterable, String): the items' texts with the separator between them; a null item adds "". */
    public static String j(Iterable<?> items, String separator) {
        if (items == null) {
            return null;
        }
        StringBuilder joined = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                joined.append(separator);
            }
            first = false;
            if (item != null) {
                joined.append(item);
            }
        }
        return joined.toString();
    }
}
