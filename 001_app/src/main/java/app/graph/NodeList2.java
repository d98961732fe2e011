/*
 * Keeps items in cells linked both ways, with head, tail and a running size that add and unlink
 * keep in step. Cursors and iterators copy the values first, so the list may change while they are
 * in use.
 */
package app.graph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A doubly linked list of arbitrary items.
 */
public class NodeList2 implements Iterable {

    private ListNode head;
    private ListNode tail;
    private int size;

    public NodeList2() {
    }

    public ListNode add(Object value) {
        ListNode cell = new ListNode(value);
        // The new cell always becomes the tail; on an empty list it is also the head.
        cell.prev = tail;
        if (tail == null) {
            head = cell;
        } else {
            tail.next = cell;
        }
        tail = cell;
        size++;
        return cell;
    }

    /** Removes the first cell holding an equal value; returns whether one was found. */
    public boolean remove(Object value) {
        for (ListNode cell = head; cell != null; cell = cell.next) {
            // Matches by equals, or by identity for a null value, and stops at the first match, so
            // later duplicates stay.
            if (value == null ? cell.value == null : value.equals(cell.value)) {
                unlink(cell);
                return true;
            }
        }
        return false;
    }

    private void unlink(ListNode cell) {
        // A cell with no predecessor was the head and one with no successor the tail, so that end
        // moves when such a cell goes.
        if (cell.prev == null) head = cell.next; else cell.prev.next = cell.next;
        if (cell.next == null) tail = cell.prev; else cell.next.prev = cell.prev;
        size--;
    }

    public void clear() {
        head = tail = null;
        size = 0;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public int size() {
        return size;
    }

    public Object first() {
        return head == null ? null : head.value;
    }

    public Object last() {
        return tail == null ? null : tail.value;
    }

    public ListNode firstNode() {
        return head;
    }

    public Object[] toArray() {
        Object[] a = new Object[size];
        int i = 0;
        for (ListNode cell = head; cell != null; cell = cell.next) a[i++] = cell.value;
        return a;
    }

    /** A cursor over the items as they are now. */
    public ItemCursor cursor() {
        return new ArrayCursor(toArray());
    }

    public Iterator iterator() {
        List items = new ArrayList(size);
        for (ListNode cell = head; cell != null; cell = cell.next) items.add(cell.value);
        return items.iterator();
    }

    public void reverse() {
        ListNode cell = head;
        head = tail;
        tail = cell;
        // Walks from the old head along prev, which after each swap points to the old successor;
        // for a,b,c the cells are visited a, b, c and end linked c,b,a.
        for (; cell != null; cell = cell.prev) {
            ListNode next = cell.next;
            cell.next = cell.prev;
            cell.prev = next;
        }
    }
}
