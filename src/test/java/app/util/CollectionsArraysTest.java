/*
 * Checks the static helpers of CollectionFactory, ArrayUtils and Base64Utils by calling them with
 * fixed inputs and comparing the results with JDK collections or literal strings. The test methods
 * share no state, so they can run in any order. The map and set cases cover sizes from empty to
 * beyond 256 entries, repeated keys and items, and results that reject changes. The array cases
 * cover null arrays and lookup by equals, and the Base64 case covers line wrapping and null input.
 */
package app.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class CollectionsArraysTest {

    @Test
    public void mapOfKeepsTheLaterValueOfARepeatedKey() {
        // Map.of is used as the reference and compares by equals, so the order in which entries
        // were added does not matter.
        assertEquals(Map.of("a", 1, "b", 2, "c", 3), CollectionFactory.mapOf("a", 1, "b", 2, "c", 3));
        // Key "a" appears twice, so the later 9 replaces the 1 instead of throwing as Map.of
        // would.
        Map<String, Integer> m = CollectionFactory.mapOf("a", 1, "b", 2, "a", 9);
        assertEquals(Map.of("a", 9, "b", 2), m);
        // Put must throw, so the returned map is unmodifiable.
        assertThrows(UnsupportedOperationException.class, () -> m.put("d", 4));
    }

    @Test
    public void mapOfArraysPairsByIndexForEverySize() {
        assertEquals(Map.of(), CollectionFactory.mapOfArrays(new String[0], new Integer[0]));
        assertEquals(Map.of("k", 1), CollectionFactory.mapOfArrays(new String[]{"k"}, new Integer[]{1}));
        assertEquals(Map.of("x", 1, "y", 2, "z", 3),
                CollectionFactory.mapOfArrays(new String[]{"x", "y", "z"}, new Integer[]{1, 2, 3}));
        Integer[] big = new Integer[300];  // past 256: a HashMap
        for (int i = 0; i < big.length; i++) big[i] = i;
        assertEquals(Integer.valueOf(299), CollectionFactory.mapOfArrays(big, big).get(299));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> CollectionFactory.mapOfArrays(new String[]{"a", "b"}, new Integer[]{1}));
        // The message gives the key array's length first and the value array's length second: 2 !=
        // 1.
        assertEquals("Key and values array lengths not equal: 2 != 1", e.getMessage());
        assertThrows(NullPointerException.class, () -> CollectionFactory.mapOfArrays(new String[0], null));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void setsHoldEveryItemOnceInEachSizeBranch() {
        // A repeated item is kept once, not rejected.
        assertEquals(Set.of("a", "b"), CollectionFactory.setOf("a", "b", "a"));
        // Each size from 0 to 5 is built from distinct items, and each result must both match a
        // HashSet and reject add.
        for (int n = 0; n <= 5; n++) {
            String[] items = new String[n];
            for (int i = 0; i < n; i++) items[i] = "s" + i;
            Set<String> s = CollectionFactory.setOfAll(items);
            assertEquals("size " + n, new HashSet<>(Arrays.asList(items)), s);
            assertThrows(UnsupportedOperationException.class, () -> s.add("new"));
        }
        Integer[] big = new Integer[300];  // past 256: a HashSet
        // i % 150 gives each value twice, so 300 items leave 150.
        for (int i = 0; i < big.length; i++) big[i] = i % 150;
        assertEquals(150, CollectionFactory.setOfAll(big).size());
    }

    @Test
    public void containsAndContainsElementTreatANullArrayAsEmpty() {
        assertTrue(ArrayUtils.contains(new int[]{4, 7, 9}, 9));
        assertFalse(ArrayUtils.contains(new int[]{4, 7, 9}, 5));
        assertFalse(ArrayUtils.contains(null, 0));
        // new String("b") is a separate object that equals "b", so the match is by equals, not
        // identity.
        assertTrue(ArrayUtils.containsElement(new String[]{"a", new String("b")}, "b"));
        assertTrue(ArrayUtils.containsElement(new String[]{"a", null}, null));
        assertFalse(ArrayUtils.containsElement(new String[]{"a"}, "c"));
        assertFalse(ArrayUtils.containsElement(null, "a"));
    }

    @Test
    public void toBase64UsesDefaultModeAndPassesNullThrough() {
        // The trailing \n is added by the default mode.
        assertEquals("aGVsbG8=\n", Base64Utils.toBase64("hello".getBytes()));
        // 60 bytes encode to 80 characters, and the default mode breaks the line after the first
        // 76.
        assertEquals(76, Base64Utils.toBase64(new byte[60]).indexOf('\n'));  // wrapped lines
        assertNull(Base64Utils.toBase64(null));
    }
}
