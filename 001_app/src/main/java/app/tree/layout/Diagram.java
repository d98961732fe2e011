package app.tree.layout;

import app.canvas.EdgeEndList;
import app.canvas.GraphView;
import app.canvas.NodeRealizer;
import app.canvas.PortRealizerFactory;
import app.canvas.GroupRealizerBase;
import app.graph.Edge;
import app.graph.GraphListener;
import app.graph.GraphNode;
import app.graph.NodeCursor;
import app.graph.PlaceholderNode;
import app.graph.StructureChange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The node hierarchy over a GraphView: group nodes hold their children in the same graph, folder
 * nodes hold theirs in an inner GraphView of their own. The root view and all inner views share
 * this Diagram. An edge between nodes of different graphs is an inter-edge: it is
 * drawn between the nearest nodes that share a graph, and remembers its real ends.
 */
public class Diagram {

    public static final String SOURCE_PORT = "HierarchyManager.InterEdgeData.SOURCE_PORT";
    public static final String TARGET_PORT = "HierarchyManager.InterEdgeData.TARGET_PORT";

    /** Receives the hierarchy's changes. */
    public interface Listener {
        void hierarchyChanged(ChangeEdit edit);
    }

    /** A node's state in the hierarchy; a group node is enabled, that is, it fits its children. */
    public class NodeState {
        private final GraphNode node;

        NodeState(GraphNode node) {
            this.node = node;
        }

        public boolean isEnabled() {
            return isGroup(node);
        }
    }

    /** The real ends of an inter-edge and the placements of its redirected ends. */
    public static class InterEdgeData {
        final GraphNode source;
        final GraphNode target;
        private final Map values = new HashMap();

        InterEdgeData(GraphNode source, GraphNode target) {
            this.source = source;
            this.target = target;
        }

        public Object getValue(String key) {
            return values.get(key);
        }
    }

    private final GraphView graph;
    private final Map parents = new HashMap();
    private final Set groups = new HashSet();
    private final Map innerViews = new HashMap();
    private final Map folders = new HashMap();
    private final Map interEdges = new HashMap();
    private final List listeners = new ArrayList();
    private final PropertyChangeHandler changeHandler = new PropertyChangeHandler();
    private final GraphListener structureHandler = new GraphListener() {
        public void onGraphEvent(StructureChange event) {
            if (event.getType() == StructureChange.NODE_CREATED) {
                GraphNode node = (GraphNode) event.getItem();
                fireChange(new ChangeEdit(Diagram.this, ChangeEdit.ADDED, node.getGraph(), node));
            }
        }
    };

    public Diagram(GraphView graph) {
        this.graph = graph;
        attach(graph);
        if (GroupRealizerBase.context.boundsProvider == null) {
            GroupRealizerBase.context.boundsProvider = new LayoutHandler();
        }
    }

    private void attach(GraphView view) {
        view.setDiagram(this);
        view.addEventListener(changeHandler);
        view.addGraphListener(structureHandler);
    }

    /** The Diagram of the graph, or null if it has none. */
    public static Diagram forGraph(PlaceholderNode graph) {
        return graph instanceof GraphView ? ((GraphView) graph).getDiagram() : null;
    }

    /** The root graph. */
    public PlaceholderNode getGraph() {
        return graph;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void fireChange(ChangeEdit edit) {
        Listener[] a = (Listener[]) listeners.toArray(new Listener[0]);
        for (int i = 0; i < a.length; i++) {
            a[i].hierarchyChanged(edit);
        }
    }

    // ---- group and folder nodes

    /** A new group node at the top level of the graph. */
    public GraphNode createGroupNode(PlaceholderNode graph) {
        GraphView view = (GraphView) graph;
        GraphNode node = view.createNode();
        // The group realizer, with the look of the node's first realizer; its frame gives it that
        // realizer's geometry too, since the copy leaves GroupRealizer's own size at its default.
        NodeRealizer first = view.getRealizer(node);
        GroupRealizer realizer = new GroupRealizer(first);
        realizer.setFrame(first.getBounds());
        view.setRealizer(node, realizer);
        groups.add(node);
        fireChange(new ChangeEdit(this, ChangeEdit.STRUCTURE, graph, node));
        return node;
    }

    /** A new group node nested in the given group or folder node. */
    public GraphNode createGroupNode(GraphNode parent) {
        GraphNode node = createGroupNode(viewOf(parent));
        setParentNode(node, parent);
        return node;
    }

    /** A new folder node, with an empty inner graph, at the top level of the graph. */
    public GraphNode createFolderNode(PlaceholderNode graph) {
        GraphNode node = graph.createNode();
        register(node);
        return node;
    }

    /** A new folder node nested in the given group or folder node. */
    public GraphNode createFolderNode(GraphNode parent) {
        GraphNode node = createFolderNode(viewOf(parent));
        setParentNode(node, parent);
        return node;
    }

    /** Makes the node a folder node with an empty inner graph. */
    public void register(GraphNode node) {
        GraphView inner = new GraphView();
        attach(inner);
        innerViews.put(node, inner);
        folders.put(inner, node);
        fireChange(new ChangeEdit(this, ChangeEdit.STRUCTURE, node.getGraph(), node));
    }

    /** A new folder node in the view. */
    public GraphNode nodeIn(GraphView view) {
        return createFolderNode(view);
    }

    /** A new group node in the graph that holds the children of the given node (the root for null). */
    public GraphNode nestedNodeOf(GraphNode parent) {
        return parent == null ? createGroupNode(graph) : createGroupNode(parent);
    }

    /** The folder node whose inner graph the view is, or null for the root and unknown views. */
    public GraphNode nodeFor(GraphView view) {
        return (GraphNode) folders.get(view);
    }

    /** The graph holding the node's children: a folder's inner graph, else the node's own graph; the root for null. */
    public GraphView viewOf(GraphNode node) {
        if (node == null) {
            return graph;
        }
        GraphView inner = (GraphView) innerViews.get(node);
        return inner != null ? inner : (GraphView) node.getGraph();
    }

    public boolean isGroup(GraphNode node) {
        return groups.contains(node);
    }

    public boolean isFolder(GraphNode node) {
        return innerViews.containsKey(node);
    }

    public NodeState getNodeState(GraphNode node) {
        return new NodeState(node);
    }

    // ---- nesting

    /** Nests the child in the parent; a null parent puts it at the top level of its graph. */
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
            if (isGroup(parent)) {
                // A frame change makes a group realizer fit its children.
                NodeRealizer r = ((GraphView) parent.getGraph()).getRealizer(parent);
                r.setFrame(r.getBounds());
            }
        }
        fireChange(new ChangeEdit(this, ChangeEdit.STRUCTURE, child.getGraph(), child));
    }

    /** The node's parent; a node at the top level of a folder's inner graph has the folder as parent. */
    public GraphNode getParentNode(GraphNode node) {
        GraphNode parent = (GraphNode) parents.get(node);
        return parent != null ? parent : (GraphNode) folders.get(node.getGraph());
    }

    /** The nodes whose parent is the given node (the top-level nodes of the root for null). */
    public List getChildren(GraphNode parent) {
        List children = new ArrayList();
        for (NodeCursor nc = viewOf(parent).nodes(); nc.ok(); nc.next()) {
            if (getParentNode(nc.node()) == parent) {
                children.add(nc.node());
            }
        }
        return children;
    }

    /** The root view and the inner views of the folder nodes. */
    public List getViews() {
        List views = new ArrayList();
        views.add(graph);
        views.addAll(innerViews.values());
        return views;
    }

    public boolean contains(GraphNode node) {
        return node.getGraph() == graph || folders.containsKey(node.getGraph());
    }

    /** The number of nodes the node is nested in; 0 at the top level. */
    public int getDepth(GraphNode node) {
        int depth = 0;
        for (GraphNode p = getParentNode(node); p != null; p = getParentNode(p)) {
            depth++;
        }
        return depth;
    }

    // ---- edges

    /**
     * An edge from source to target. When they lie in different graphs, the edge is drawn between
     * their nearest ancestors (or themselves) that share a graph, and the placements of the
     * redirected ends are kept under {@link #SOURCE_PORT} and {@link #TARGET_PORT}, keyed by the real
     * end node.
     */
    public Edge createEdge(GraphNode source, GraphNode target) {
        for (GraphNode s = source; s != null; s = getParentNode(s)) {
            for (GraphNode t = target; t != null; t = getParentNode(t)) {
                if (s.getGraph() == t.getGraph()) {
                    GraphView view = (GraphView) s.getGraph();
                    Edge edge = view.addEdge(s, t);
                    if (s != source || t != target) {
                        InterEdgeData data = new InterEdgeData(source, target);
                        EdgeEndList realizer = view.getEdgeRealizer(edge);
                        if (s != source) {
                            data.values.put(SOURCE_PORT, Collections.singletonMap(source, PortRealizerFactory.sourcePortOf(realizer)));
                        }
                        if (t != target) {
                            data.values.put(TARGET_PORT, Collections.singletonMap(target, PortRealizerFactory.targetPortOf(realizer)));
                        }
                        interEdges.put(edge, data);
                    }
                    return edge;
                }
            }
        }
        throw new IllegalArgumentException("nodes of another hierarchy");
    }

    public boolean isInterEdge(Edge edge) {
        return interEdges.containsKey(edge);
    }

    public InterEdgeData getInterEdgeData(Edge edge) {
        return (InterEdgeData) interEdges.get(edge);
    }

    public GraphNode getRealSource(Edge edge) {
        InterEdgeData data = getInterEdgeData(edge);
        return data != null ? data.source : edge.source();
    }

    public GraphNode getRealTarget(Edge edge) {
        InterEdgeData data = getInterEdgeData(edge);
        return data != null ? data.target : edge.target();
    }
}
