package app.tree.layout;

import app.graph.GraphNode;
import app.graph.PlaceholderNode;

import java.util.EventObject;

/**
 * A change of a node in a {@link Diagram}: the node was added, its place in the hierarchy changed,
 * or its label or realizer changed.
 */
public class ChangeEdit extends EventObject {

    public static final byte ADDED = 0;
    public static final byte STRUCTURE = 1;
    public static final byte CHANGED = 2;

    private final byte type;
    private final PlaceholderNode graph;
    private final GraphNode node;

    public ChangeEdit(Diagram diagram, byte type, PlaceholderNode graph, GraphNode node) {
        super(diagram);
        this.type = type;
        this.graph = graph;
        this.node = node;
    }

    public byte getType() {
        return type;
    }

    /** The graph the node lies in. */
    public PlaceholderNode getGraph() {
        return graph;
    }

    public GraphNode getNode() {
        return node;
    }
}
