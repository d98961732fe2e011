package diagram.support.factory;

import app.graph.Edge;
import app.graph.GraphNode;
import app.graph.PlaceholderNode;

/**
 * Creates graphs, nodes and edges; the context may carry the element being copied.
 */
public interface PartFactory {

    PlaceholderNode createPlaceholder(Object context);

    GraphNode createGraphNode(PlaceholderNode part, Object context);

    Edge createEdge(PlaceholderNode part, GraphNode source, GraphNode target, Object context);
}
