/*
 * Single-method test on a value, returning true when it matches.
 */
package app.util;

public interface Predicate<T> {
    boolean test(T t);
}
