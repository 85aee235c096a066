/*
 * put checks each pair with EntryChecks.checkEntry and stores it after growing the array. build
 * hands size, the array and the builder itself to ArrayFixedMap.fromEntries, and throws the
 * recorded error if one is set before or after that call.
 */
package okhttp3;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Collects key/value pairs in a flat array (key at 2i, value at 2i + 1) and builds a map from them.
 */
public final class ImmutableMapBuilder2 {
    /**
     * When this is non-null, build throws the exception from toException instead of returning a
     * map.
     */
    BuildError error;
    Object[] entries;
    /**
     * Count of stored pairs, so slots 0 to 2*size-1 are filled.
     */
    int size;

    public ImmutableMapBuilder2() {
        this(4);
    }

    /**
     * expectedSize counts pairs, so twice it is the number of slots needed; with 8 slots, adding a
     * fifth pair needs 10, and the array grows to the length CapacityUtil.expandCapacity returns.
     */
    private final void ensureCapacity(int expectedSize) {
        int oldCapacity = this.entries.length;
        int newCapacity = (expectedSize + expectedSize);
        if (newCapacity > oldCapacity) {
            this.entries = Arrays.copyOf(this.entries, CapacityUtil.expandCapacity(oldCapacity, newCapacity));
        }
    }

    public final ImmutableMapBuilder2 put(Object key, Object value) {
        // Capacity grows before checkEntry runs, so a rejected pair leaves size and the stored
        // entries unchanged.
        ensureCapacity(this.size + 1);
        EntryChecks.checkEntry(key, value);
        this.entries[(this.size + this.size)] = key;
        this.entries[(this.size + this.size + 1)] = value;
        this.size++;
        return this;
    }

    public final ImmutableMapBuilder2 putAll(Iterable iterable) {
        if (iterable instanceof Collection) {
            // A Collection is pre-sized once, while other iterables grow one put at a time.
            ensureCapacity(this.size + ((Collection)iterable).size());
        }
        Iterator entries = iterable.iterator();
        while (entries.hasNext()) {
            // Each element must be a Map.Entry, or the cast throws ClassCastException.
            Map.Entry entry = (Map.Entry)entries.next();
            this.put(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public final FixedMap build() {
        if (this.error != null) {
            throw this.error.toException();
        } else {
            FixedMap result = ArrayFixedMap.fromEntries(this.size, this.entries, this);
            if (this.error != null) {
                throw this.error.toException();
            } else {
                return result;
            }
        }
    }

    ImmutableMapBuilder2(int expectedSize) {
        // The no-argument constructor passes 4, which gives 8 slots.
        this.entries = new Object[(expectedSize + expectedSize)];
        this.size = 0;
    }
}
