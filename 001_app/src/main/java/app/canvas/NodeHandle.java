package app.canvas;

import app.graph.GraphNode;

/**
 * A node of a GraphView with its realizer.
 */
public class NodeHandle extends GraphNode {

    public NodeRealizer realizer;

    public NodeHandle(GraphView view, NodeRealizer realizer) {
        super(view);
        realizer.applyRealizer(this);
        this.realizer = realizer;
    }

    /** The label text, as a tree shows the node. */
    public String toString() {
        return realizer.getLabelText();
    }
}
