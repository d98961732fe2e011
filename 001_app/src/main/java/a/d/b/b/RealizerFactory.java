package a.d.b.b;

import a.d.b.PortPlacement;
import app.graph.Edge;
import app.graph.GraphNode;

/**
 * Creates the nodes, edges and edge-end placements a GraphML reader meets.
 */
public interface RealizerFactory {

    GraphNode createNode(ReadContext context);

    Edge createEdge(ReadContext context, GraphNode source, PortPlacement sourcePort, GraphNode target,
                    PortPlacement targetPort);

    PortPlacement createPortPlacement(ReadContext context, GraphNode node);
}
