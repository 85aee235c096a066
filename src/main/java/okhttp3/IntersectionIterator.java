/*
 * Lazily yields the elements of the first set that the second also contains, in the first set's
 * order, testing each with contains and calling endOfData when done.
 */
package okhttp3;

import java.util.Iterator;
import java.util.Set;

final class IntersectionIterator extends BaseIterator {
    final Iterator iterator;
    final Set other;
    final Set set;

    /**
     * The SetOperations argument is not stored.
     */
    IntersectionIterator(SetOperations setOperations, Set set, Set set2) {
        this.set = set;
        this.other = set2;
        this.iterator = set.iterator();
    }

    @Override
    protected final Object computeNext() {
        while (this.iterator.hasNext()) {
            Iterator iterator = this.iterator;
            Set set = this.other;
            Object next = iterator.next();
            if (set.contains(next)) {
                return next;
            }
        }
        endOfData();
        return null;
    }
}
