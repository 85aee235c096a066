/*
 * Keeps a sorted map whose first maxSize entries live in a sorted list of VK1, found by binary
 * search, with any later keys in a TreeMap overflow. An insert that lands in a full list pushes
 * the list's last entry into overflow. A removal from the list pulls the smallest overflow entry
 * back. As a result, overflow holds entries only while the list is full, and every list key sorts
 * before every overflow key. makeImmutable wraps the overflow maps, after which put, remove and
 * clear throw UnsupportedOperationException.
 */
package okhttp3;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

class FK1<K extends Comparable<K>, V> extends AbstractMap {
    /**
     * Starts as a shared empty list and is replaced by an ArrayList with capacity maxSize on the
     * first insert.
     */
    List<VK1> entryList;
    Map<K, V> overflowMap;
    Map<K, V> descendingOverflowMap;
    private final int maxSize;
    private volatile cL1 entrySetView;
    private boolean isImmutable;
    private volatile IK1 lazyEntrySet;

    FK1(int i) {
        this.maxSize = i;
        entryList = Collections.emptyList();
        Map emptyMap = Collections.emptyMap();
        descendingOverflowMap = emptyMap;
        overflowMap = emptyMap;
    }

    // Returns the index of the key in entryList, or -(insertion point + 1) if absent.
    private final int binarySearch(K key) {
        int size = entryList.size();
        int i = size - 1;
        // Checking the last key first settles ascending inserts in one comparison: a key above it
        // returns -(size + 1), which is the append position.
        if (i >= 0) {
            int compareTo = key.compareTo((K) entryList.get(i).getKey());
            if (compareTo > 0) {
                return -(size + 1);
            } else if (compareTo == 0) {
                return i;
            }
        }
        int i2 = 0;
        while (i2 <= i) {
            int i3 = (i2 + i) / 2;
            int compareTo2 = key
                    .compareTo((K) entryList.get(i3).getKey());
            if (compareTo2 < 0) {
                i = i3 - 1;
            } else if (compareTo2 <= 0) {
                return i3;
            } else {
                i2 = i3 + 1;
            }
        }
        return -(i2 + 1);
    }

    static <FieldDescriptorType extends fG1<FieldDescriptorType>> FK1<FieldDescriptorType, Object> newFieldMap(
            int i) {
        return new CK1(i);
    }

    /**
     * After index i is removed, the smallest overflow entry moves to the list's end, which keeps
     * the order because it sorts after every list key.
     */
    final V removeArrayEntry(int i) {
        checkMutable();
        Object value = entryList.remove(i).getValue();
        if (!overflowMap.isEmpty()) {
            Iterator<Map.Entry<K, V>> it = getOverflowEntries().entrySet().iterator();
            entryList.add(new VK1(this, (Map.Entry<K, V>) it.next()));
            it.remove();
        }
        return (V) value;
    }

    final void checkMutable() {
        if (isImmutable) {
            throw new UnsupportedOperationException();
        }
    }

    private final SortedMap<K, V> getOverflowEntries() {
        checkMutable();
        // The shared empty map is swapped for a TreeMap on first use, and its descending view is
        // created at the same time so both read the same entries.
        if (overflowMap.isEmpty() && !(overflowMap instanceof TreeMap)) {
            TreeMap treeMap = new TreeMap();
            overflowMap = treeMap;
            descendingOverflowMap = treeMap.descendingMap();
        }
        return (SortedMap<K, V>) overflowMap;
    }

    public final V putEntry(K key, V value) {
        checkMutable();
        int binarySearch = binarySearch(key);
        // A key already in the list has its value replaced in place.
        if (binarySearch >= 0) {
            return (V) ((VK1) entryList.get(binarySearch))
                    .setValue(value);
        }
        checkMutable();
        if (entryList.isEmpty() && !(entryList instanceof ArrayList)) {
            entryList = new ArrayList(maxSize);
        }
        // Example with maxSize 2 and list [1, 3]: putting 2 gives i = 1, so the full list evicts 3
        // into overflow and becomes [1, 2]. Putting 5 then gives i = 2, which goes straight to
        // overflow.
        int i = -(binarySearch + 1);
        if (i >= maxSize) {
            return (V) getOverflowEntries().put(key, value);
        }
        int size = entryList.size();
        int i2 = maxSize;
        if (size == i2) {
            VK1 remove = entryList.remove(i2 - 1);
            ((Map) getOverflowEntries()).put(remove.getKey(),
                    remove.getValue());
        }
        entryList.add(i, new VK1(this, key, value));
        // A new list entry returns null. A key routed to overflow returns whatever TreeMap.put
        // returns, which is the old value if that key was already there.
        return null;
    }

    @Override
    public void clear() {
        checkMutable();
        if (!entryList.isEmpty()) {
            entryList.clear();
        }
        if (!overflowMap.isEmpty()) {
            overflowMap.clear();
        }
    }

    @Override
    public boolean containsKey(Object obj) {
        // The cast to Comparable means a key of any other type throws ClassCastException; the list
        // is searched before overflow.
        Comparable comparable = (Comparable) obj;
        if (binarySearch((K) comparable) < 0) {
            if (!overflowMap.containsKey(comparable)) {
                return false;
            }
        }
        return true;
    }

    public void makeImmutable() {
        Map map;
        Map map2;
        // A second call does nothing, because the flag is checked first.
        if (!isImmutable) {
            if (overflowMap.isEmpty()) {
                map = Collections.emptyMap();
            } else {
                map = Collections.unmodifiableMap(overflowMap);
            }
            overflowMap = map;
            if (descendingOverflowMap.isEmpty()) {
                map2 = Collections.emptyMap();
            } else {
                map2 = Collections.unmodifiableMap(descendingOverflowMap);
            }
            descendingOverflowMap = map2;
            isImmutable = true;
        }
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        if (entrySetView == null) {
            entrySetView = new cL1(this);
        }
        return entrySetView;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FK1)) {
            return super.equals(obj);
        }
        FK1 descriptorSmallMap = (FK1) obj;
        int size = size();
        if (size != descriptorSmallMap.size()) {
            return false;
        }
        // Maps with the same list length are compared slot by slot and then by overflow. Differing
        // list lengths fall back to comparing whole entry sets.
        int arrayLength = getArrayLength();
        if (arrayLength != descriptorSmallMap.getArrayLength()) {
            return entrySet().equals(descriptorSmallMap.entrySet());
        }
        for (int i = 0; i < arrayLength; i++) {
            if (!getArrayEntryAt(i).equals(descriptorSmallMap.getArrayEntryAt(i))) {
                return false;
            }
        }
        if (arrayLength != size) {
            return overflowMap.equals(descriptorSmallMap.overflowMap);
        }
        return true;
    }

    @Override
    public V get(Object obj) {
        Comparable comparable = (Comparable) obj;
        int binarySearch = binarySearch((K) comparable);
        if (binarySearch >= 0) {
            return (V) entryList.get(binarySearch).getValue();
        }
        return overflowMap.get(comparable);
    }

    public final Map.Entry<K, V> getArrayEntryAt(int i) {
        return this.entryList.get(i);
    }

    @Override
    public int hashCode() {
        int arrayLength = getArrayLength();
        int i = 0;
        for (int i2 = 0; i2 < arrayLength; i2++) {
            i += entryList.get(i2).hashCode();
        }
        // An empty overflow adds nothing, so the hash is then just the sum of the list entries'
        // hashes.
        return overflowMap.size() > 0 ? i + overflowMap.hashCode() : i;
    }

    public final boolean isImmutable() {
        return isImmutable;
    }

    public final int getArrayLength() {
        return entryList.size();
    }

    public final Iterable<Map.Entry<K, V>> getOverflowIterable() {
        if (overflowMap.isEmpty()) {
            return RK1.emptyIterable();
        }
        return overflowMap.entrySet();
    }

    final Set<Map.Entry<K, V>> getLazyEntrySet() {
        if (lazyEntrySet == null) {
            lazyEntrySet = new IK1(this);
        }
        return lazyEntrySet;
    }

    @Override
    public Object put(Object obj, Object obj2) {
        return putEntry((K) (Comparable) obj, (V) obj2);
    }

    @Override
    public V remove(Object obj) {
        checkMutable();
        Comparable comparable = (Comparable) obj;
        int binarySearch = binarySearch((K) comparable);
        if (binarySearch >= 0) {
            return removeArrayEntry(binarySearch);
        }
        // A key missing from the list can only be in overflow; an empty overflow answers null
        // without a lookup.
        if (overflowMap.isEmpty()) {
            return null;
        }
        return overflowMap.remove(comparable);
    }

    @Override
    public int size() {
        return entryList.size() + overflowMap.size();
    }
}
