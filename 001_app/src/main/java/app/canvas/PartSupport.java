package app.canvas;

import app.graph.Edge;
import app.graph.GraphNode;
import app.graph.PlaceholderNode;

/**
 * Part factories of GraphView.
 */
final class PartSupport {

    private PartSupport() {
    }

    /**
     * Makes GraphViews, nodes and edges. When the context is a node or edge of a GraphView (a copy
     * in progress), the new element gets a copy of its realizer; otherwise the view's default.
     */
    static class PartFactoryImpl extends ElementFactory {

        public GraphNode createGraphNode(PlaceholderNode part, Object context) {
            if (context instanceof NodeHandle) {
                return ((GraphView) part).createNodeFrom(((NodeHandle) context).realizer.createCopy());
            }
            return super.createGraphNode(part, context);
        }

        public Edge createEdge(PlaceholderNode part, GraphNode source, GraphNode target, Object context) {
            if (context instanceof EdgeHandle) {
                return ((GraphView) part).addEdge(source, target, ((EdgeHandle) context).realizer.createCopy());
            }
            return super.createEdge(part, source, target, context);
        }
    }
}
