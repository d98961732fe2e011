package app.graph;

/**
 * A list of chosen items, taken from a cursor when it is made.
 */
public class Selection extends NodeList2 {

    public Selection(ItemCursor items) {
        for (items.toFirst(); items.ok(); items.next()) {
            add(items.current());
        }
    }
}
