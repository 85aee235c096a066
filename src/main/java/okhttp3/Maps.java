/*
 * Collects static map helpers: adapters between entry and value transformers, equality and string
 * rendering for maps, a capacity calculation, and a lazily transformed map view. TransformedMap
 * wraps a source map and runs its BiTransformer on each read, so values are recomputed every time
 * and removals go straight to the source. EntryMap builds its entry set from an abstract iterator.
 * EntrySetView and Values do their operations against the backing map, falling back to key-based
 * removal when the superclass method throws UnsupportedOperationException.
 */
package okhttp3;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class Maps {

    public interface BiTransformer<K, V1, V2> {
        V2 transform(K k, V1 v1);
    }

    /**
     * These two constants back keyFunction and valueFunction, which reuse them through an
     * unchecked cast instead of allocating a new function each time.
     */
    private enum EntryAccessor implements Transformer3<Map.Entry<?, ?>, Object> {
        KEY {
            @Override
            public Object apply(Map.Entry<?, ?> entry) {
                return entry.getKey();
            }
        },
        VALUE {
            @Override
            public Object apply(Map.Entry<?, ?> entry) {
                return entry.getValue();
            }
        }
    }

    /**
     * Only the transformer is null-checked; the fixed key k is captured as given and passed as the
     * first argument on every apply.
     */
    static <K, V1, V2> Transformer3<V1, V2> bindFirstArg(final BiTransformer<? super K, V1, V2> biTransformer, final K k) {
        Checks2.checkNotNull(biTransformer);
        return new Transformer3<V1, V2>() {
            @Override
            public V2 apply(V1 v1) {
                return biTransformer.transform(k, v1);
            }
        };
    }

    /**
     * Maps are equal when they are the same object or when the other object is a Map with an equal
     * entry set; anything that is not a Map is unequal.
     */
    static boolean equalsImpl(Map<?, ?> map, Object obj) {
        if (map == obj) {
            return true;
        }
        if (obj instanceof Map) {
            return map.entrySet().equals(((Map) obj).entrySet());
        }
        return false;
    }

    public static <K, V> Map.Entry<K, V> entryOf(K k, V v) {
        return new ImmutableEntry<>(k, v);
    }

    static <K, V1, V2> Transformer3<Map.Entry<K, V1>, Map.Entry<K, V2>> entryTransformer(final BiTransformer<? super K, ? super V1, V2> biTransformer) {
        Checks2.checkNotNull(biTransformer);
        return new Transformer3<Map.Entry<K, V1>, Map.Entry<K, V2>>() {
            @Override
            public Map.Entry<K, V2> apply(Map.Entry<K, V1> entry) {
                return Maps.transformEntry(biTransformer, entry);
            }
        };
    }

    static <K, V1, V2> BiTransformer<K, V1, V2> fromValueTransformer(final Transformer3<? super V1, V2> transformer) {
        Checks2.checkNotNull(transformer);
        return new BiTransformer<K, V1, V2>() {
            @Override
            public V2 transform(K k, V1 v1) {
                return transformer.apply(v1);
            }
        };
    }

    static <K> Transformer3<Map.Entry<K, ?>, K> keyFunction() {
        return (Transformer3<Map.Entry<K, ?>, K>) (Transformer3) EntryAccessor.KEY;
    }

    /**
     * Lookups whose key has the wrong type or is null, in maps that reject such keys, return null
     * instead of throwing. So null here can mean absent, a null value, or a rejected key.
     */
    static <V> V safeGet(Map<?, V> map, Object obj) {
        Checks2.checkNotNull(map);
        try {
            return map.get(obj);
        } catch (ClassCastException | NullPointerException unused) {
            return null;
        }
    }

    /**
     * The separator is written before every entry except the first. For example, keys a and b with
     * values 1 and 2 render as {a=1, b=2}, and an empty map as {}.
     */
    static String toStringImpl(Map<?, ?> map) {
        StringBuilder builder = StringBuilders.newStringBuilderForCollection(map.size());
        builder.append('{');
        boolean first = true;
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (!first) {
                builder.append(", ");
            }
            builder.append(entry.getKey());
            builder.append('=');
            builder.append(entry.getValue());
            first = false;
        }
        builder.append('}');
        return builder.toString();
    }

    public static <K, V1, V2> Map<K, V2> transformEntries(Map<K, V1> map, BiTransformer<? super K, ? super V1, V2> biTransformer) {
        return new TransformedMap<>(map, biTransformer);
    }

    /**
     * getValue reruns the transformer on each call rather than caching, so it reflects the current
     * value of the wrapped entry.
     */
    static <K, V1, V2> Map.Entry<K, V2> transformEntry(final BiTransformer<? super K, ? super V1, V2> biTransformer, final Map.Entry<K, V1> entry) {
        Checks2.checkNotNull(biTransformer);
        Checks2.checkNotNull(entry);
        return new AbstractEntry<K, V2>() {
            @Override
            public K getKey() {
                return entry.getKey();
            }

            @Override
            public V2 getValue() {
                return biTransformer.transform(entry.getKey(), entry.getValue());
            }
        };
    }

    /**
     * The adapted transformer ignores the key and applies the value function alone.
     */
    public static <K, V1, V2> Map<K, V2> transformValues(Map<K, V1> map, Transformer3<? super V1, V2> transformer) {
        return transformEntries(map, fromValueTransformer(transformer));
    }

    static <V> Transformer3<Map.Entry<?, V>, V> valueFunction() {
        return (Transformer3<Map.Entry<?, V>, V>) (Transformer3) EntryAccessor.VALUE;
    }

    static <K, V> Iterator<V> valueIterator(Iterator<Map.Entry<K, V>> it) {
        return new TransformingIterator<Map.Entry<K, V>, V>(it) {
            @Override
            V transform(Map.Entry<K, V> entry) {
                return entry.getValue();
            }
        };
    }

    /**
     * Below 3, a non-negative size returns size plus 1 (2 gives 3). Otherwise it returns
     * size/0.75+1 truncated (12 gives 16+1 = 17). From 2^30 upward it saturates at
     * Integer.MAX_VALUE to avoid overflow.
     */
    static int capacity(int i) {
        if (i < 3) {
            CollectPreconditions.checkNonnegative(i, "expectedSize");
            return i + 1;
        } else if (i < 1073741824) {
            return (int) ((i / 0.75f) + 1.0f);
        } else {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Size, keys and containsKey come straight from the source map; only values pass through the
     * transformer.
     */
    static class TransformedMap<K, V1, V2> extends EntryMap<K, V2> {
        final Map<K, V1> fromMap;
        final BiTransformer<? super K, ? super V1, V2> transformer;

        TransformedMap(Map<K, V1> map, BiTransformer<? super K, ? super V1, V2> biTransformer) {
            this.fromMap = Checks2.checkNotNull(map);
            this.transformer = Checks2.checkNotNull(biTransformer);
        }

        @Override
        public void clear() {
            this.fromMap.clear();
        }

        @Override
        public boolean containsKey(Object obj) {
            return this.fromMap.containsKey(obj);
        }

        @Override
        Iterator<Map.Entry<K, V2>> entryIterator() {
            return Iterators.transform(this.fromMap.entrySet().iterator(), Maps.entryTransformer(this.transformer));
        }

        @Override
        public V2 get(Object obj) {
            V1 v1 = this.fromMap.get(obj);
            // A null from get is checked with containsKey, so a key present with a null value
            // still gets transformed, while a missing key returns null without calling the
            // transformer.
            if (v1 == null && !this.fromMap.containsKey(obj)) {
                return null;
            }
            return this.transformer.transform((K) obj, NullSafety.uncheckedCast(v1));
        }

        @Override
        public Set<K> keySet() {
            return this.fromMap.keySet();
        }

        @Override
        public V2 remove(Object obj) {
            // Returns the transformed form of the removed value; for an absent key it returns null
            // and never calls the transformer.
            if (this.fromMap.containsKey(obj)) {
                return this.transformer.transform((K) obj, NullSafety.uncheckedCast(this.fromMap.remove(obj)));
            }
            return null;
        }

        @Override
        public int size() {
            return this.fromMap.size();
        }

        @Override
        public Collection<V2> values() {
            // The values view reads through this map, so it shows transformed values lazily.
            return new Values<>(this);
        }
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }

    abstract static class EntryMap<K, V> extends AbstractMap<K, V> {
        abstract Iterator<Map.Entry<K, V>> entryIterator();

        @Override
        public Set<Map.Entry<K, V>> entrySet() {
            // Each call builds a new view, and its iterator comes from entryIterator on every
            // iteration.
            return new EntrySetView<K, V>() {
                @Override
                Map<K, V> backingMap() {
                    return EntryMap.this;
                }

                @Override
                public Iterator<Map.Entry<K, V>> iterator() {
                    return EntryMap.this.entryIterator();
                }
            };
        }
    }

    static class Values<K, V> extends AbstractCollection<V> {
        final Map<K, V> map;

        Values(Map<K, V> map) {
            this.map = Checks2.checkNotNull(map);
        }

        final Map<K, V> backingMap() {
            return this.map;
        }

        @Override
        public void clear() {
            backingMap().clear();
        }

        @Override
        public boolean contains(Object obj) {
            return backingMap().containsValue(obj);
        }

        @Override
        public boolean isEmpty() {
            return backingMap().isEmpty();
        }

        @Override
        public Iterator<V> iterator() {
            return Maps.valueIterator(backingMap().entrySet().iterator());
        }

        @Override
        public boolean remove(Object obj) {
            // In the fallback, only the first entry with an equal value is removed, and the method
            // returns at once so the loop does not continue over the changed map.
            try {
                return super.remove(obj);
            } catch (UnsupportedOperationException unused) {
                for (Map.Entry<K, V> entry : backingMap().entrySet()) {
                    if (Equality.equal(obj, entry.getValue())) {
                        backingMap().remove(entry.getKey());
                        return true;
                    }
                }
                return false;
            }
        }

        @Override
        public boolean removeAll(Collection<?> collection) {
            try {
                return super.removeAll(Checks2.checkNotNull(collection));
            } catch (UnsupportedOperationException unused) {
                // Matching keys are gathered first and then removed through keySet, so the entry
                // set is not changed while it is being iterated.
                Set<K> keysToRemove = Sets.newHashSet();
                for (Map.Entry<K, V> entry : backingMap().entrySet()) {
                    if (collection.contains(entry.getValue())) {
                        keysToRemove.add(entry.getKey());
                    }
                }
                return backingMap().keySet().removeAll(keysToRemove);
            }
        }

        @Override
        public boolean retainAll(Collection<?> collection) {
            try {
                return super.retainAll(Checks2.checkNotNull(collection));
            } catch (UnsupportedOperationException unused) {
                // Keys whose values appear in the collection are gathered, then keySet().retainAll
                // drops every other entry.
                Set<K> keysToKeep = Sets.newHashSet();
                for (Map.Entry<K, V> entry : backingMap().entrySet()) {
                    if (collection.contains(entry.getValue())) {
                        keysToKeep.add(entry.getKey());
                    }
                }
                return backingMap().keySet().retainAll(keysToKeep);
            }
        }

        @Override
        public int size() {
            return backingMap().size();
        }
    }

    abstract static class EntrySetView<K, V> extends Sets.ImprovedAbstractSet<Map.Entry<K, V>> {
        abstract Map<K, V> backingMap();

        @Override
        public void clear() {
            backingMap().clear();
        }

        @Override
        public boolean contains(Object obj) {
            // safeGet alone cannot tell an absent key from a null value. So a null match also
            // needs containsKey: an entry (k, null) is contained only if k is present.
            if (obj instanceof Map.Entry) {
                Map.Entry entry = (Map.Entry) obj;
                Object key = entry.getKey();
                V v = Maps.safeGet(backingMap(), key);
                if (Equality.equal(v, entry.getValue()) && (v != null || backingMap().containsKey(key))) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean isEmpty() {
            return backingMap().isEmpty();
        }

        @Override
        public boolean remove(Object obj) {
            // The exact key and value pair must be present; removal then goes through keySet by
            // key.
            if (contains(obj) && (obj instanceof Map.Entry)) {
                return backingMap().keySet().remove(((Map.Entry) obj).getKey());
            }
            return false;
        }

        @Override
        public boolean removeAll(Collection<?> collection) {
            try {
                return super.removeAll(Checks2.checkNotNull(collection));
            } catch (UnsupportedOperationException unused) {
                // The fallback removes the given entries one by one through Sets.removeAllImpl.
                return Sets.removeAllImpl(this, collection.iterator());
            }
        }

        @Override
        public boolean retainAll(Collection<?> collection) {
            try {
                return super.retainAll(Checks2.checkNotNull(collection));
            } catch (UnsupportedOperationException unused) {
                // Only entries actually in this set give their keys, so entries whose values
                // differ do not protect a key from removal.
                Set<Object> keys = Sets.newHashSetWithExpectedSize(collection.size());
                for (Object obj : collection) {
                    if (contains(obj) && (obj instanceof Map.Entry)) {
                        keys.add(((Map.Entry) obj).getKey());
                    }
                }
                return backingMap().keySet().retainAll(keys);
            }
        }

        @Override
        public int size() {
            return backingMap().size();
        }
    }
}
