// Stands for a library's static toArray(Collection<Integer>) helper (obfuscated name q3; Guava's Ints.toArray).
package okhttp3;

import java.util.Collection;

public class q3 {
    /** toArray(Collection<Integer>) */
    public static int[] c(Collection<Integer> values) {
        int[] array = new int[values.size()];
        int index = 0;
        for (Integer value : values) {
            array[index++] = value;
        }
        return array;
    }
}
