package app.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * A node; creating one links it into its graph.
 */
public class GraphNode {

    PlaceholderNode graph;
    final List outEdges = new ArrayList();
    final List inEdges = new ArrayList();

    public GraphNode(PlaceholderNode graph) {
        this.graph = graph;
        graph.nodeSet.add(this);
    }

    /** The graph the node is in; null once it has been removed. */
    public PlaceholderNode getGraph() {
        return graph;
    }

    /** The outgoing, then the incoming edges; a self-loop is listed once. */
    public EdgeCursor edges() {
        List all = new ArrayList(outEdges);
        for (int i = 0; i < inEdges.size(); i++) {
            Edge e = (Edge) inEdges.get(i);
            if (e.source != this) all.add(e);
        }
        return new ArrayCursor(all.toArray());
    }

    public int degree() {
        return outEdges.size() + inEdges.size();
    }
}
