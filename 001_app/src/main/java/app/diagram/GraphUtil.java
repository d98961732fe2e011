package app.diagram;

import app.graph.Edge;

/**
 * Graph helpers for layout stages.
 */
public final class GraphUtil {

    private GraphUtil() {
    }

    /** Removes the edge from the diagram for good. */
    public static void removeEdge(DiagramBase diagram, Edge edge) {
        diagram.removeEdge(edge);
    }
}
