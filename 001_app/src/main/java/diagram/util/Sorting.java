package diagram.util;

import app.graph.NodeList2;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts lists in place.
 */
public final class Sorting {

    private Sorting() {
    }

    /** Sorts the list by the comparator; a null comparator means the items' natural order. */
    public static void sort(NodeList2 list, Comparator comparator) {
        Object[] items = list.toArray();
        Arrays.sort(items, comparator);
        list.clear();
        for (int i = 0; i < items.length; i++) {
            list.add(items[i]);
        }
    }
}
