package app.graph;

import java.util.List;

/**
 * A directed edge; creating one links it into its graph and into the edge lists of its ends.
 */
public class Edge {

    /** Inserts next to the reference edge: after it, or before it. */
    public static final int AFTER = 0;
    public static final int BEFORE = 1;

    PlaceholderNode graph;
    GraphNode source;
    GraphNode target;

    /**
     * The edge goes into the source's outgoing list next to {@code sourceRef} and into the target's
     * incoming list next to {@code targetRef}; a null reference means the end (AFTER) or the start
     * (BEFORE) of the list.
     */
    public Edge(PlaceholderNode graph, GraphNode source, Edge sourceRef, GraphNode target,
                Edge targetRef, int sourcePosition, int targetPosition) {
        this.graph = graph;
        link(source, sourceRef, sourcePosition, target, targetRef, targetPosition);
        graph.edgeSet.add(this);
    }

    void link(GraphNode s, Edge sourceRef, int sourcePosition, GraphNode t, Edge targetRef,
              int targetPosition) {
        source = s;
        target = t;
        insert(s.outEdges, sourceRef, sourcePosition);
        insert(t.inEdges, targetRef, targetPosition);
    }

    void unlink() {
        source.outEdges.remove(this);
        target.inEdges.remove(this);
    }

    private void insert(List list, Edge ref, int position) {
        int i = ref == null ? -1 : list.indexOf(ref);
        if (i < 0) {
            list.add(position == BEFORE ? 0 : list.size(), this);
        } else {
            list.add(position == BEFORE ? i : i + 1, this);
        }
    }

    public GraphNode source() {
        return source;
    }

    public GraphNode target() {
        return target;
    }

    public GraphNode opposite(GraphNode node) {
        return node == source ? target : source;
    }

    /** The graph the edge is in; null once it has been removed. */
    public PlaceholderNode getGraph() {
        return graph;
    }
}
