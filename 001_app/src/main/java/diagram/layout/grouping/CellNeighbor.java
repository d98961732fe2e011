package diagram.layout.grouping;

import app.diagram.DiagramBase;
import app.graph.GraphNode;
import app.graph.NodeCursor;
import app.graph.NodeMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the parent of a node: the node whose id ({@link LayoutKeys#NODE_ID_KEY}, else the node
 * itself) is the node's parent id ({@link LayoutKeys#PARENT_ID_KEY}).
 */
public class CellNeighbor {

    private final NodeMap parentIds;
    private final Map nodesById = new HashMap();

    /** Whether the diagram has parent ids. */
    public static boolean hasNeighbors(DiagramBase diagram) {
        return diagram.getDataProvider(LayoutKeys.PARENT_ID_KEY) != null;
    }

    public CellNeighbor(DiagramBase diagram) {
        parentIds = diagram.getDataProvider(LayoutKeys.PARENT_ID_KEY);
        NodeMap ids = diagram.getDataProvider(LayoutKeys.NODE_ID_KEY);
        for (NodeCursor nc = diagram.nodes(); nc.ok(); nc.next()) {
            Object id = ids == null ? null : ids.get(nc.node());
            nodesById.put(id == null ? nc.node() : id, nc.node());
        }
    }

    /** The parent of the node in the diagram, or null. */
    public GraphNode neighborOf(GraphNode node) {
        if (node == null || parentIds == null) {
            return null;
        }
        Object id = parentIds.get(node);
        return id == null ? null : (GraphNode) nodesById.get(id);
    }
}
