package a.d.b.ports;

import a.d.b.PortPlacement;
import app.graph.Edge;
import app.graph.GraphNode;

import java.util.Collection;

/**
 * Lists the ports of nodes and tells which placement each edge end uses.
 */
public interface EdgeCollector {

    Collection findEdges(GraphNode node, ProcessContext context);

    PortPlacement getSourcePort(Edge edge, ProcessContext context);

    PortPlacement getTargetPort(Edge edge, ProcessContext context);
}
