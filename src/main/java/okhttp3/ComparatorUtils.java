/*
 * Helpers for reading the ordering of sorted collections and comparing it with a given comparator.
 */
package okhttp3;

import java.util.Comparator;
import java.util.SortedSet;

final class ComparatorUtils {
    /**
     * A SortedSet that uses natural ordering reports a null comparator, so the natural-order
     * comparator is substituted to give callers a non-null value.
     */
    public static <E> Comparator<? super E> comparatorOf(SortedSet<E> sortedSet) {
        Comparator<? super E> comparator = sortedSet.comparator();
        return comparator == null ? NaturalOrder.natural() : comparator;
    }

    /**
     * Returns false for any iterable that is neither a SortedSet nor an OrderedIterable, even when
     * its elements happen to be sorted; otherwise the answer rests on the comparator's equals.
     */
    public static boolean hasSameOrdering(Comparator<?> comparator, Iterable<?> iterable) {
        Checks2.checkNotNull(comparator);
        Checks2.checkNotNull(iterable);
        Comparator comparator2;
        if (iterable instanceof SortedSet) {
            comparator2 = comparatorOf((SortedSet) iterable);
        } else if (iterable instanceof OrderedIterable) {
            comparator2 = ((OrderedIterable) iterable).comparator();
        } else {
            return false;
        }
        return comparator.equals(comparator2);
    }
}
