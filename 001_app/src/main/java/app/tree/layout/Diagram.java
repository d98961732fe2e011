package app.tree.layout;

import app.canvas.GraphView;
import app.graph.GraphNode;
import app.graph.PlaceholderNode;

import java.util.HashMap;
import java.util.Map;

/**
 * The node hierarchy over a GraphView: which node is nested in which. A graph's Diagram is the
 * renderer of its view.
 */
public class Diagram {

    private final GraphView graph;
    private final Map parents = new HashMap();

    public Diagram(GraphView graph) {
        this.graph = graph;
        graph.setRenderer(this);
    }

    /** The Diagram of the graph, or null if it has none. */
    public static Diagram forGraph(PlaceholderNode graph) {
        return graph instanceof GraphView ? ((GraphView) graph).getRenderer() : null;
    }

    public PlaceholderNode getGraph() {
        return graph;
    }

    /** Nests the child in the parent; a null parent puts it at the top level. */
    public void setParentNode(GraphNode child, GraphNode parent) {
        for (GraphNode p = parent; p != null; p = getParentNode(p)) {
            if (p == child) {
                throw new IllegalArgumentException("node would contain itself");
            }
        }
        if (parent == null) {
            parents.remove(child);
        } else {
            parents.put(child, parent);
        }
    }

    public GraphNode getParentNode(GraphNode node) {
        return (GraphNode) parents.get(node);
    }

    /** Whether other nodes are nested in the node. */
    public boolean isGroup(GraphNode node) {
        return parents.containsValue(node);
    }

    public boolean contains(GraphNode node) {
        return node.getGraph() == graph;
    }

    /** The number of nodes the node is nested in; 0 at the top level. */
    public int getDepth(GraphNode node) {
        int depth = 0;
        for (GraphNode p = getParentNode(node); p != null; p = getParentNode(p)) {
            depth++;
        }
        return depth;
    }
}
