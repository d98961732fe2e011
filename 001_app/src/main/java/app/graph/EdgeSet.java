/*
 * Adds a cursor typed for edges over a snapshot array of the list.
 */
package app.graph;

/**
 * A list of edges.
 */
public class EdgeSet extends NodeList2 {

    public EdgeSet() {
    }

    public EdgeSet(Edge edge) {
        add(edge);
    }

    public EdgeCursor edges() {
        return new ArrayCursor(toArray());
    }
}
