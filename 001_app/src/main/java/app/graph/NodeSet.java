/*
 * Adds a cursor typed for nodes over a snapshot array of the list.
 */
package app.graph;

/**
 * A list of nodes.
 */
public class NodeSet extends NodeList2 {

    public NodeSet() {
    }

    public NodeSet(GraphNode node) {
        add(node);
    }

    public NodeCursor nodes() {
        return new ArrayCursor(toArray());
    }
}
