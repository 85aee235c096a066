/*
 * Iterator over map entries that forwards hasNext and remove to the wrapped iterator, so remove
 * deletes from its source.
 */
package okhttp3;

import java.util.Iterator;
import java.util.Map;

final class DH1<K> implements Iterator {
    private Iterator<Map.Entry<K, Object>> entries;
    public DH1(Iterator<Map.Entry<K, Object>> iterator) {
        super();
        this.entries = iterator;
    }

    @Override  // java.util.Iterator
    public final boolean hasNext() {
        return this.entries.hasNext();
    }

    @Override  // java.util.Iterator
    public final Object next() {
        Map.Entry entry = (Map.Entry)this.entries.next();
        // Entries whose value is a zH1 are returned wrapped in a new HH1; all other entries are
        // returned unchanged.
        return entry.getValue() instanceof zH1 ? new HH1(((Map.Entry)entry)) : ((Map.Entry)entry);
    }

    @Override  // java.util.Iterator
    public final void remove() {
        this.entries.remove();
    }
}
