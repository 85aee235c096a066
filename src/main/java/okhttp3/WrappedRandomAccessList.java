/*
 * Adds the RandomAccess marker to WrappedList without new behavior, so generic list code may
 * choose index-based access.
 */
package okhttp3;

import java.util.List;
import java.util.RandomAccess;

final class WrappedRandomAccessList extends WrappedList implements RandomAccess {
    WrappedRandomAccessList(ListParent parent, Object key, List delegate, ListListener listener) {
        super(parent, key, delegate, listener);
    }
}
