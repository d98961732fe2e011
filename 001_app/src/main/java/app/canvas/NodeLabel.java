/*
 * A text label belonging to a node realizer; it reports that realizer's node and graph, never an
 * edge, and centres on the realizer's box centre.
 */
package app.canvas;

import app.diagram.DiagramEdge;
import app.graph.Edge;
import app.graph.GraphNode;

/**
 * A label centred on its node.
 */
public class NodeLabel extends TextBearer implements DiagramEdge {

    private NodeRealizer owner;

    public NodeLabel() {
    }

    public NodeLabel(String text) {
        setText(text);
    }

    void setOwner(NodeRealizer owner) {
        this.owner = owner;
    }

    public NodeRealizer getRealizer() {
        return owner;
    }

    public GraphNode getNode() {
        return owner == null ? null : owner.getNode();
    }

    public Edge getEdge() {
        return null;
    }

    GraphView getGraph() {
        return owner == null ? null : owner.getGraph();
    }

    /**
     * Unlike getNode and getGraph, there is no null check, so this throws NullPointerException
     * before setOwner or after removeLabel clears the owner.
     */
    double getCenterX() {
        return owner.getCenterX();
    }

    double getCenterY() {
        return owner.getCenterY();
    }
}
