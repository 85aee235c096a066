/*
 * Pairs an IndexSource of keys with a SparseArray of EventSource items. The constructor copies
 * only the items whose keys the index source lists, so getItem answers from that snapshot while
 * getKey, size and hasKey delegate to the index source.
 */
package okhttp3;

import android.util.SparseArray;

public final class ItemTypeMap {
    private final IndexSource indexSource;
    private final SparseArray itemMap;

    public ItemTypeMap(IndexSource indexSource, SparseArray itemMap) {
        this.indexSource = indexSource;
        SparseArray array = new SparseArray<EventSource>(indexSource.size());
        for (int i = 0; i < indexSource.size(); i++) {
            int key = indexSource.getKey(i);
            EventSource item = (EventSource) itemMap.get(key);
            // getClass() throws NullPointerException when a listed key has no item, so
            // construction fails instead of storing null.
            item.getClass();
            array.append(key, item);
        }
        this.itemMap = array;
    }

    public final int getKey(int index) {
        return this.indexSource.getKey(index);
    }

    public final int size() {
        return this.indexSource.size();
    }

    public final EventSource getItem(int key) {
        EventSource item = (EventSource) this.itemMap.get(key);
        // The same check applies on lookup: a key that is absent from the snapshot throws instead
        // of returning null.
        item.getClass();
        return item;
    }

    public final boolean hasKey(int key) {
        return this.indexSource.hasKey(key);
    }
}
