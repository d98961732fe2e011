package app.graph;

import diagram.support.factory.PartFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A directed graph: its nodes and edges, the data providers registered under keys, and the
 * listeners told about created nodes and edges. Events fired between {@link #beginUpdate()} and
 * the matching {@link #endUpdate()} are delivered when the outermost bracket closes.
 */
public abstract class PlaceholderNode {

    final Set nodeSet = new LinkedHashSet();
    final Set edgeSet = new LinkedHashSet();
    private final Map dataProviders = new HashMap();
    private final List listeners = new ArrayList();
    private final List pending = new ArrayList();
    private int updateDepth;

    public PlaceholderNode() {
    }

    /**
     * Copies the given nodes of {@code source} and the edges between them, through this graph's
     * part factory, which gets each source element as context.
     */
    public PlaceholderNode(PlaceholderNode source, ItemCursor nodes) {
        PartFactory factory = createPartFactory();
        Map copies = new HashMap();
        for (nodes.toFirst(); nodes.ok(); nodes.next()) {
            GraphNode node = (GraphNode) nodes.current();
            copies.put(node, factory.createGraphNode(this, node));
        }
        for (Iterator it = source.edgeSet.iterator(); it.hasNext();) {
            Edge edge = (Edge) it.next();
            GraphNode s = (GraphNode) copies.get(edge.source);
            GraphNode t = (GraphNode) copies.get(edge.target);
            if (s != null && t != null) {
                factory.createEdge(this, s, t, edge);
            }
        }
    }

    protected abstract PartFactory createPartFactory();

    public NodeCursor nodes() {
        return new ArrayCursor(nodeSet.toArray());
    }

    public EdgeCursor edges() {
        return new ArrayCursor(edgeSet.toArray());
    }

    public int nodeCount() {
        return nodeSet.size();
    }

    public int edgeCount() {
        return edgeSet.size();
    }

    public boolean isEmpty() {
        return nodeSet.isEmpty();
    }

    public boolean contains(GraphNode node) {
        return nodeSet.contains(node);
    }

    public GraphNode createNode() {
        GraphNode node = new GraphNode(this);
        if (hasListeners()) {
            fireGraphEvent(new StructureChange(this, StructureChange.NODE_CREATED, node));
        }
        return node;
    }

    public Edge createEdge(GraphNode source, GraphNode target) {
        return addEdge(source, target);
    }

    public Edge addEdge(GraphNode source, GraphNode target) {
        return addEdge(source, null, target, null, Edge.AFTER, Edge.AFTER);
    }

    public Edge addEdge(GraphNode source, Edge sourceRef, GraphNode target, Edge targetRef,
                        int sourcePosition, int targetPosition) {
        Edge edge = new Edge(this, source, sourceRef, target, targetRef, sourcePosition, targetPosition);
        if (hasListeners()) {
            fireGraphEvent(new StructureChange(this, StructureChange.EDGE_CREATED, edge));
        }
        return edge;
    }

    /** Removes the node with its edges; {@link #reinsertNode} puts it back. */
    public void removeNode(GraphNode node) {
        for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
            removeEdge(ec.edge());
        }
        nodeSet.remove(node);
        node.graph = null;
    }

    /** Removes the edge; {@link #reinsertEdge} puts it back. */
    public void removeEdge(Edge edge) {
        if (edge.graph != this) {
            return;
        }
        edge.unlink();
        edgeSet.remove(edge);
        edge.graph = null;
    }

    public void reinsertNode(GraphNode node) {
        node.graph = this;
        nodeSet.add(node);
    }

    /** Puts a removed edge back at the end of its nodes' lists; both nodes must be in this graph. */
    public void reinsertEdge(Edge edge) {
        if (edge.source.graph != this || edge.target.graph != this) {
            throw new IllegalArgumentException("end node not in graph");
        }
        edge.graph = this;
        edge.link(edge.source, null, Edge.AFTER, edge.target, null, Edge.AFTER);
        edgeSet.add(edge);
    }

    /** Moves the edge to new end nodes, placed next to the given reference edges (see Edge). */
    public void changeEdge(Edge edge, GraphNode source, Edge sourceRef, int sourcePosition,
                           GraphNode target, Edge targetRef, int targetPosition) {
        edge.unlink();
        edge.link(source, sourceRef, sourcePosition, target, targetRef, targetPosition);
    }

    public void changeEdge(Edge edge, GraphNode source, GraphNode target) {
        changeEdge(edge, source, null, Edge.AFTER, target, null, Edge.AFTER);
    }

    public void addGraphListener(GraphListener listener) {
        listeners.add(listener);
    }

    public void removeGraphListener(GraphListener listener) {
        listeners.remove(listener);
    }

    public boolean hasListeners() {
        return !listeners.isEmpty();
    }

    public void beginUpdate() {
        updateDepth++;
    }

    public void endUpdate() {
        if (updateDepth > 0 && --updateDepth == 0) {
            Object[] events = pending.toArray();
            pending.clear();
            for (int i = 0; i < events.length; i++) {
                deliver((StructureChange) events[i]);
            }
        }
    }

    public void fireGraphEvent(StructureChange event) {
        if (updateDepth > 0) {
            pending.add(event);
        } else {
            deliver(event);
        }
    }

    private void deliver(StructureChange event) {
        Object[] a = listeners.toArray();
        for (int i = 0; i < a.length; i++) {
            ((GraphListener) a[i]).onGraphEvent(event);
        }
    }

    public NodeMap getDataProvider(Object key) {
        return (NodeMap) dataProviders.get(key);
    }

    public void addDataProvider(Object key, NodeMap provider) {
        dataProviders.put(key, provider);
    }

    public void removeDataProvider(Object key) {
        dataProviders.remove(key);
    }

    public EdgeMap createEdgeMap() {
        return new EdgeMap();
    }

    public EdgeMap createEdgeAttributeMap() {
        return new EdgeMap();
    }
}
