/*
 * A text label belonging to an edge's realizer list; it reports that owner's edge and graph, never
 * a node, and centres on the owner's midpoint.
 */
package app.canvas;

import app.diagram.Link;
import app.graph.Edge;
import app.graph.GraphNode;


/**
 * A label centred on the middle of its edge's path.
 */
public class LinkHandle extends TextBearer implements Link {

    private EdgeEndList owner;

    public LinkHandle() {
    }

    public LinkHandle(String text) {
        setText(text);
    }

    void setOwner(EdgeEndList owner) {
        this.owner = owner;
    }

    public EdgeEndList getRealizer() {
        return owner;
    }

    public GraphNode getNode() {
        return null;
    }

    public Edge getEdge() {
        return owner == null ? null : owner.getEdge();
    }

    GraphView getGraph() {
        return owner == null ? null : owner.getGraph();
    }

    /**
     * Unlike getEdge and getGraph, there is no null check, so without an owner this throws
     * NullPointerException.
     */
    double getCenterX() {
        return owner.midPoint().getX();
    }

    double getCenterY() {
        return owner.midPoint().getY();
    }
}
