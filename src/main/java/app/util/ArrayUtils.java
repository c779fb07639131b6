/*
 * Null-tolerant membership tests on arrays: a null array contains nothing. The object version uses
 * Objects.equals, so a null target matches a null element.
 */
package app.util;

import java.util.Objects;

public final class ArrayUtils {
    public static boolean contains(int[] array, int target) {
        if (array == null) {
            return false;
        }
        for (int element : array) {
            if (element == target) {
                return true;
            }
        }
        return false;
    }

    public static <T> boolean containsElement(T[] array, T target) {
        int len = array != null ? array.length : 0;
        for (int i = 0; i < len; i++) {
            if (Objects.equals(array[i], target)) {
                return true;
            }
        }
        return false;
    }
}
