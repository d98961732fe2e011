package app.graph;

/**
 * Cursor over a fixed array of items, typed as node or edge cursor by the caller.
 */
public class ArrayCursor implements NodeCursor, EdgeCursor {

    private final Object[] items;
    private int index;

    public ArrayCursor(Object[] items) {
        this.items = items;
    }

    public boolean ok() {
        return index < items.length;
    }

    public Object current() {
        return ok() ? items[index] : null;
    }

    public void next() {
        index++;
    }

    public void toFirst() {
        index = 0;
    }

    public int size() {
        return items.length;
    }

    public GraphNode node() {
        return (GraphNode) current();
    }

    public Edge edge() {
        return (Edge) current();
    }
}
