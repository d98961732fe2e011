/*
 * Creates an edge through the Edge constructor and binds the given realizer to it, so the
 * realizer's end-node lookups and its path refer to this edge.
 */
package app.canvas;

import app.graph.Edge;
import app.graph.GraphNode;

/**
 * An edge of a GraphView with its realizer.
 */
public class EdgeHandle extends Edge {

    public EdgeEndList realizer;

    public EdgeHandle(GraphView view, GraphNode source, Edge sourceRef, GraphNode target, Edge targetRef,
                      int sourcePosition, int targetPosition, EdgeEndList realizer) {
        super(view, source, sourceRef, target, targetRef, sourcePosition, targetPosition);
        realizer.setEdge(this);
        this.realizer = realizer;
    }
}
