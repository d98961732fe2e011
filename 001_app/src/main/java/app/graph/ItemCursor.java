package app.graph;

/**
 * A cursor over a sequence of items. Cursors handed out by the graph and its lists work on a
 * snapshot, so the underlying structure may change while one is in use.
 */
public interface ItemCursor {

    /** Whether the cursor stands on an item. */
    boolean ok();

    Object current();

    void next();

    void toFirst();

    int size();
}
