package arrays;

import java.util.LinkedHashSet;

/**
 * Stand-in for the support library's array-backed set: a set that keeps
 * insertion order.
 */
public class CompactSet<E> extends LinkedHashSet<E> {
    /**
     * Iterates in insertion order, unlike the support library's ArraySet, which keeps its members
     * ordered by hash code.
     */
    public CompactSet(int capacity) {
        super(Math.max(capacity, 1));
    }
}
