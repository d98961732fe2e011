package app.canvas;

import app.graph.GraphNode;

/**
 * What lies under a point of the view: a bend or else the topmost node, or neither.
 */
public class NodeLocation {

    private final GraphNode node;
    private final EdgeEnd bend;

    NodeLocation(GraphNode node, EdgeEnd bend) {
        this.node = node;
        this.bend = bend;
    }

    public GraphNode getNode() {
        return node;
    }

    public EdgeEnd getBend() {
        return bend;
    }
}
