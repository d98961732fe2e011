package app.graph;

/**
 * A cell of a {@link NodeList2}.
 */
public class ListNode {

    Object value;
    ListNode prev;
    ListNode next;

    ListNode(Object value) {
        this.value = value;
    }

    public Object value() {
        return value;
    }

    public ListNode next() {
        return next;
    }
}
