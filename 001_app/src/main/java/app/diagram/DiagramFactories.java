package app.diagram;

import app.graph.Edge;
import app.graph.GraphNode;
import app.graph.PlaceholderNode;
import diagram.support.factory.PartFactory;

/**
 * Part factories of the diagram classes.
 */
public final class DiagramFactories {

    private DiagramFactories() {
    }

    /** Makes MappedDiagrams and plain nodes and edges; the context is not used. */
    public static class DefaultPartFactory implements PartFactory {

        public PlaceholderNode createPlaceholder(Object context) {
            return new MappedDiagram();
        }

        public GraphNode createGraphNode(PlaceholderNode part, Object context) {
            return part.createNode();
        }

        public Edge createEdge(PlaceholderNode part, GraphNode source, GraphNode target, Object context) {
            return part.createEdge(source, target);
        }
    }
}
