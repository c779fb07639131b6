/*
 * Builds read-only maps and sets. Up to 256 entries they are stored in androidx ArrayMap or
 * ArraySet, and larger ones in HashMap or HashSet. Empty and single-entry results come from
 * Collections' own immutable instances, and every other result is wrapped as unmodifiable.
 */
package app.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CollectionFactory {
    /**
     * With duplicate keys the later put wins, so the map can hold fewer than three entries.
     */
    public static <K, V> Map<K, V> mapOf(K k_1, V v_1, K k_2, V v_2, K k_3, V v_3) {
        Map<K, V> result = newMapWithCapacity(3, false);
        result.put(k_1, v_1);
        result.put(k_2, v_2);
        result.put(k_3, v_3);
        return Collections.unmodifiableMap(result);
    }

    public static <K, V> Map<K, V> mapOfArrays(K[] keys, V[] values) {
        int keySize = keys.length;
        int valuesSize = values.length;
        // Mismatched lengths throw; for example, three keys with two values reports "3 != 2".
        if (keySize != valuesSize) {
            throw new IllegalArgumentException("Key and values array lengths not equal: " + keySize + " != " + valuesSize);
        } else if (keySize == 0) {
            return Collections.emptyMap();
        } else {
            if (keySize != 1) {
                Map<K, V> result = newMapWithCapacity(keySize, false);
                for (int i = 0; i < keySize; i++) {
                    result.put(keys[i], values[i]);
                }
                return Collections.unmodifiableMap(result);
            }
            return Collections.singletonMap(keys[0], values[0]);
        }
    }

    private static <K, V> Map<K, V> newMapWithCapacity(int capacity, boolean useArrayMap) {
        // A HashMap with load factor 1.0 rounds its table up to a power of two at least this
        // large, so it can take capacity entries without rehashing.
        return capacity <= 256 ? new androidx.collection.ArrayMap<K, V>(capacity) : new HashMap<K, V>(capacity, 1.0f);
    }

    @Deprecated
    public static <T> Set<T> setOf(T first, T second, T third) {
        // Equal items collapse, so the set may have fewer than three members.
        Set<T> result = newSetWithCapacity(3, false);
        result.add(first);
        result.add(second);
        result.add(third);
        return Collections.unmodifiableSet(result);
    }

    @Deprecated
    public static <T> Set<T> setOfAll(T... items) {
        int itemsLength = items.length;
        if (itemsLength == 0) {
            return Collections.emptySet();
        }
        // Dispatches on length; three items reuse setOf, and duplicates collapse in every case.
        if (itemsLength != 1) {
            if (itemsLength != 2) {
                if (itemsLength != 3) {
                    if (itemsLength != 4) {
                        Set<T> result = newSetWithCapacity(itemsLength, false);
                        Collections.addAll(result, items);
                        return Collections.unmodifiableSet(result);
                    }
                    Set<T> result = newSetWithCapacity(4, false);
                    result.add(items[0]);
                    result.add(items[1]);
                    result.add(items[2]);
                    result.add(items[3]);
                    return Collections.unmodifiableSet(result);
                }
                return setOf(items[0], items[1], items[2]);
            }
            Set<T> result = newSetWithCapacity(2, false);
            result.add(items[0]);
            result.add(items[1]);
            return Collections.unmodifiableSet(result);
        } else {
            return Collections.singleton(items[0]);
        }
    }

    private static <T> Set<T> newSetWithCapacity(int capacity, boolean identity) {
        // The identity flag picks a 128 cutoff and load factor 0.75; both callers here pass false,
        // so the cutoff is 256 and the load factor 1.0.
        float stableLoadFactor = identity ? 0.75f : 1.0f;
        return capacity <= (identity ? 128 : 256) ? new androidx.collection.ArraySet<T>(capacity) : new HashSet<T>(capacity, stableLoadFactor);
    }
}
