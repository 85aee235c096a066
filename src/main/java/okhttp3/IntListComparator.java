/*
 * Orders IntSequence values lexicographically: paired values are compared in order, and length
 * breaks a tie.
 */
package okhttp3;

import java.util.Comparator;

final class IntListComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        IntSequence intStream = (IntSequence) obj;
        IntSequence intStream2 = (IntSequence) obj2;
        IntSequenceIterator primitiveIterator = (IntSequenceIterator) intStream.iterator();
        IntSequenceIterator primitiveIterator2 = (IntSequenceIterator) intStream2.iterator();
        // The loop stops at the first pair that differs. If one sequence runs out with every pair
        // equal, size decides, so a two-value sequence sorts before a three-value one that starts
        // with the same two values.
        while (primitiveIterator.hasNext() && primitiveIterator2.hasNext()) {
            int compare = Integer.compare(IntSequence.access$4100(primitiveIterator.nextValue()), IntSequence.access$4100(primitiveIterator2.nextValue()));
            if (compare != 0) {
                return compare;
            }
        }
        return Integer.compare(intStream.size(), intStream2.size());
    }
}
