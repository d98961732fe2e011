/*
 * An immutable holder of two values, with value-based equality so that pairs can serve as map
 * keys.
 */
package com.jetbrains.ls.http;

public class Pair2<A, B> {
    public final A first;
    public final B second;

    public static int counter;

    public Pair2(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The runtime classes must match exactly, so a subclass instance never equals a Pair2.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Pair2<?, ?> pair = (Pair2<?, ?>) o;
        if (first != null) {
            if (!first.equals(pair.first)) {
                return false;
            }
        } else {
            if (pair.first != null) {
                return false;
            }
        }
        if (second != null) {
            return second.equals(pair.second);
        }
        return pair.second == null;
    }

    @Override
    public int hashCode() {
        // Null fields count as 0. For example, a first hash of 2 and a second hash of 3 give 31 *
        // 2 + 3 = 65.
        int result = first != null ? first.hashCode() : 0;
        result = 31 * result + (second != null ? second.hashCode() : 0);
        return result;
    }
}
