/*
 * Selects graph items that lie in a rubber band rectangle, grouping every change between
 * beginUpdate and endUpdate on the graph view and then repainting. In dragging mode the kinds of
 * items already selected are gathered as bit flags over all nodes and edges (collectFlags).
 * adjustFlags narrows them, and applyToAll then selects items of those kinds inside the box,
 * deselecting those outside unless the action is additive. Otherwise nodes and edge ends in the
 * box are selected, or edges when additive and an edge is already selected. The containment tests
 * and select/query helpers are protected hooks for subclasses.
 */
package app.canvas;

import app.tree.layout.Diagram;
import app.geom.Bounds2D;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.GraphNode;
import app.graph.NodeCursor;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

/**
 * Tool to select graph objects in the canvas that lie within
 * the rubber band rectangle.
 */  
public class SelectionTool extends ToolBase {
    /** Graph item type flag. */
    public static final int NODE_FLAG = 1;
    /** Graph item type flag. */
    public static final int EDGE_FLAG = 2;
    /** Graph item type flag. */
    public static final int END_FLAG = 8;
    /** Graph item type flag. */
    public static final int NODE_LABEL_FLAG = 16;
    /** Graph item type flag. */
    public static final int EDGE_LABEL_FLAG = 32;
    /** Graph item type flag. */
    public static final int CHILD_FLAG = 64;

    public static boolean enabled;

    /**
     * Nodes and edge ends treated as one kind: 1 | 8 = 9.
     */
    private static final int NODE_AND_END = NODE_FLAG | END_FLAG;
    /**
     * Both label kinds treated as one kind: 16 | 32 = 48.
     */
    private static final int LABEL_MASK = NODE_LABEL_FLAG | EDGE_LABEL_FLAG;
    /**
     * When true, selectInBox uses the flag-based path instead of the plain node or edge selection.
     */
    private boolean dragging;
    private boolean snapping;

    /**
     * Creates the tool for the given context.
     * @param canvasContext the view context
     */
    public SelectionTool(ViewContext canvasContext) {
        // The context is handed to ToolBase, which supplies the graph view through getGraph.
        super(canvasContext);
    }

    public SelectionTool() {
    }

    /** Dragging mode: selection is made by collecting and applying item flags. */
    public boolean isDragging() {
        return dragging;
    }

    public void setDragging(boolean val) {
        dragging = val;
    }

    /**
     * Snap mode; if set, a selection of only nodes and edge ends
     * is widened to both kinds when adjusting flags.
     */
    public boolean isSnapping() {
        return snapping;
    }

    public void setSnapping(boolean val) {
        snapping = val;
    }

    // Selects the items within the rubber band rectangle as one batch of changes.
    protected void selectionBoxAction(Rectangle bounds, boolean additive) {
        // Only the view from getGraph is changed; the helpers below fetch it again themselves.
        GraphView canvas = this.getGraph();
        // The finally block makes sure endUpdate runs even if selecting throws, so the update
        // batch is always closed before paintAll.
        canvas.beginUpdate();
        try {
            selectInBox(canvas, bounds, additive);
            
        } finally {
            canvas.endUpdate();
        }
        canvas.paintAll();
    }

    // Without the additive mode the selection is replaced by the nodes in the box.
    private void selectInBox(GraphView canvas, Rectangle bounds, boolean additive) {
        // Dragging path: the kinds already selected decide which kinds the box acts on.
        if (isDragging()) {
            int flags = adjustFlags(collectFlags(canvas));
            // additive is passed as the restrict flag, so items of the chosen kinds that lie
            // outside the box are deselected only when it is false.
            applyToAll(canvas, flags, bounds, additive);

        } else if (!additive) {
            // Replacing: the whole selection is cleared first, then nodes and edge ends in the box
            // are added.
            clearSelection(canvas);
            selectNodesInBox(bounds);
        } else if (canvas.selectedEdges().ok()) {
            // Additive with at least one selected edge (the cursor is not exhausted): the box adds
            // edges instead of nodes.
            selectEdgesInBox(bounds);
        } else {
            // Additive with no selected edge: nodes and edge ends in the box are added to the
            // current selection.
            selectNodesInBox(bounds);
        }
    }
    /**
     * Select all nodes and edge ends in canvas contained in bounds.
     */
    void selectNodesInBox(Rectangle2D bounds) {
        // Only selects, never deselects; items outside the box keep their state.
        GraphView canvas = this.getGraph();
        NodeCursor nc = canvas.nodes();
        while(nc.ok()) {
            GraphNode node = nc.node();
            if (nodeInBox(node, bounds)) {
                setNodeSelected(canvas, node, true);
            }
            nc.next();
        }
        // Second pass over the edge ends of the whole view, after all nodes.
        BendCursor ec = canvas.getEdgeCursor();
        while (ec.ok()) {
            EdgeEnd end = ec.bend();
            if (endInBox(end, bounds)) {
                setEndSelected(canvas, end, true);
            }
            ec.next();
        }
    }
    /**
     * Select all edges in canvas contained in bounds.
     */
    void selectEdgesInBox(Rectangle2D bounds) {
        // Like selectNodesInBox, this only adds edges and leaves others untouched.
        GraphView canvas = this.getGraph();
        
        EdgeCursor ec = canvas.edges();
        while(ec.ok()) {
            Edge edge = ec.edge();
            if (edgeInBox(edge, bounds)) {
                setEdgeSelected(canvas, edge, true);
            }
            ec.next();
        }
    }

    // test whether node is contained in rectangle.
    protected boolean nodeInBox(GraphNode node, Rectangle2D bounds) {
         GraphView canvas = this.getGraph();
        NodeRealizer realizer = this.getGraph().getRealizer(node);
        // Without a diagram every node uses the realizer's own isInBox test.
        Diagram diagram = Diagram.forGraph(canvas);
        if (diagram == null) {
            return realizer.isInBox(bounds.getX(), bounds.getY(), 
                    bounds.getWidth(), bounds.getHeight());
        }
        // Ordinary nodes also use the realizer's isInBox test.
        if (!diagram.isGroup(node)) {
           return realizer.isInBox(bounds.getX(), bounds.getY(), 
                    bounds.getWidth(), bounds.getHeight());
        }
        // Group nodes count only when the realizer's full rectangle lies inside the box, since
        // Rectangle2D.contains needs the whole rectangle enclosed.
        return bounds.contains(realizer.getX(), 
                realizer.getY(), realizer.getWidth(), realizer.getHeight());

    }

    // Subclasses may define a more restrictive criterion...
    protected boolean edgeInBox(Edge edge, Rectangle2D bounds) {
        // Delegates to the edge realizer's box test, passing false as its second argument.
        return this.getGraph().getEdgeRealizer(edge).isInBox(bounds, false);
    }

    // Subclasses may define more restrictive criteria for endpoint in/out.
    protected boolean endInBox(EdgeEnd end, Rectangle2D bounds) {
        return end.isInBox(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    // Subclasses may define more restrictive criteria.
    protected boolean itemInBox(TextBearer item, Rectangle2D bounds) {
        // The item's box is turned into a Bounds2D so labels use the same center test as child
        // views.
        Rectangle2D.Double box = item.getBox();
        return boundsIntersect(new Bounds2D(box.x, box.y, box.width, box.height), bounds);
    }
    /**
     * A child view counts as inside when its center lies in the box.
     */
    protected boolean viewInBox(View view, Rectangle2D bounds) {
        return boundsIntersect(view.getBounds(), bounds);
    }
    // true if the center of bnd lies within bounds
    private boolean boundsIntersect(Bounds2D bnd,Rectangle2D bounds) {
        // Center of bnd; e.g. x 10 and width 20 give targetX 20. With a box at x 0 and width 20,
        // the test 0 <= 20 <= 20 passes, as the edges are inclusive.
        double targetX = bnd.getX() + 0.5*bnd.getWidth();
        double targetY = bnd.getY() + 0.5*bnd.getHeight();
        return bounds.getX() <= targetX && targetX <= bounds.getX()+bounds.getWidth() 
            && bounds.getY() <= targetY && targetY <= bounds.getY()+bounds.getHeight();
    }

    /**
     * Reduces the collected flags to the kinds the box should act on. Snapping: 0 gives 9, 1 gives
     * 9 because 1 equals 1 & 9, and 17 stays 17 because 17 & 9 is 1. Not snapping: a set edge bit
     * wins (3 gives 2); otherwise any node or end bit gives 9 (17 gives 9); otherwise the lowest
     * bit is kept, so 80 gives 16, which widens to 48, and 64 stays 64.
     */
    protected int adjustFlags(int flags) {
        if (isSnapping()) {
            if (flags == 0) { 
                return NODE_AND_END; // default
            }
            // Only nodes and edge ends found: take both
            if (flags == (flags & NODE_AND_END)) {
                flags = NODE_AND_END;
            }
            return flags;
        }
        // snap not set
        if (flags == 0) {
            // Nothing selected defaults to nodes and ends, so the branch below returns 9.
            flags = NODE_AND_END;
        }
        if ((flags & EDGE_FLAG) == EDGE_FLAG) {
            flags = EDGE_FLAG;
        } else if ((flags & NODE_AND_END) != 0) {
            flags = NODE_AND_END;
        } else {
            // Keep only lowest bit so one choice
            flags = lowestBit(flags);
            // Any kind of label means all labels
            if ((flags & LABEL_MASK) != 0) {
                flags = LABEL_MASK;
            }
        }
        return flags;
    }

    /**
     * In two's complement, -flags is ~flags + 1, so the AND keeps only the lowest set bit; e.g. 80
     * (binary 1010000) gives 16. adjustFlags only calls it with flags that are not zero.
     */
    private static int lowestBit(int flags) {
        return flags & (-flags);
    }

    /**
     * Collect the flags of the selected items at all nodes and edges.
     */
    protected int collectFlags(GraphView graphView) {
        // The result only tells which kinds have any selected item anywhere; e.g. one selected
        // node and one selected edge label give 1 | 32 = 33.
        int flags = 0;
        NodeCursor nc = graphView.nodes();
        while(nc.ok()) {
            GraphNode node = nc.node();
            flags = flags | nodeFlags(graphView, node);
            nc.next();
        }
        EdgeCursor ec = graphView.edges();
        while(ec.ok()) {
            Edge edge = ec.edge();
            flags = flags | edgeFlags(graphView, edge);
            ec.next();
        }
        return flags;
    }

    /**
     * Determine what stuff is selected at an edge 
     */
    protected int edgeFlags(GraphView canvas, Edge edge) {
        // The edge realizer serves as the list of labels and ends of this edge.
        int flags = 0;
        if (isEdgeSelected(canvas, edge)) {
            flags |= EDGE_FLAG;
        }
        EdgeEndList layout = canvas.getEdgeRealizer(edge);
        if ((flags & EDGE_LABEL_FLAG) != EDGE_LABEL_FLAG) {
            // The scan stops at the first selected label, since one is enough to set the bit.
            if (layout.labelCount() > 0) {
                for (int i = 0, n = layout.labelCount(); i < n; i++) {
                    if (isItemSelected(canvas, layout.getLabel(i))) {
                        flags |= EDGE_LABEL_FLAG;
                        break;
                    }
                }
            }
        }
        if ((flags & END_FLAG) != END_FLAG) {
            // The scan stops at the first selected end; an edge without ends adds no END_FLAG.
            if (layout.bendCount() > 0) {
                BendCursor ec = null;
                for (ec = layout.bends(); ec.ok(); ec.next()) {
                    EdgeEnd end = ec.bend();
                    if (isEndSelected(canvas, end)) {
                        flags |= END_FLAG;
                        break;
                    }
                }
            }
        }
        return flags;
    }

    /**
     * Determine what stuff is selected at a node 
     */
    protected int nodeFlags(GraphView canvas, GraphNode node) {
        // Mirrors edgeFlags for the node itself, its labels and its child views.
        int flags = 0;
        if (isNodeSelected(canvas, node)) {
            flags |= NODE_FLAG;
        }
        NodeRealizer nodeRealizer = canvas.getRealizer(node);
        if ((flags & NODE_LABEL_FLAG) != NODE_LABEL_FLAG) {
            if (nodeRealizer.labelCount() > 0) {
                for (int i = 0, n = nodeRealizer.labelCount(); i < n; i++) {
                    if (isItemSelected(canvas, nodeRealizer.getLabel(i))) {
                        flags |= NODE_LABEL_FLAG;
                        break;
                    }
                }
            }
        }
        if ((flags & CHILD_FLAG) != CHILD_FLAG) {
            // Children come from a raw Iterator and are cast to View; the scan stops at the first
            // selected child.
            if (nodeRealizer.childCount() > 0) {
                Iterator ite = nodeRealizer.children();
                while (ite.hasNext()) {
                    View child = (View) ite.next();
                    if (isViewSelected(canvas, child)) {
                        flags |= CHILD_FLAG;
                        break;
                    }
                }
            }
        }
        return flags;
    }

    /**
     * Select/deselect all items in the given view that lie within
     the current rubberband rectangle. 
     */
    protected void applyToAll(GraphView graphView, int flags, Rectangle bounds, boolean enclosed) {
        // Nodes are handled before edges; enclosed reaches each helper as its restrict argument.
        NodeCursor nc = graphView.nodes();
        while (nc.ok()) {
              GraphNode node = nc.node();
              applyToNode(graphView, node, flags, bounds, enclosed);
              nc.next();
        }
        EdgeCursor ec = graphView.edges();
        while(ec.ok()) {
            Edge edge = ec.edge();
            applyToEdge(graphView, edge, flags, bounds, enclosed);
            ec.next();
        }
    }

    protected void applyToEdge(GraphView canvas, Edge edge, int flags, 
            Rectangle bounds, boolean restrict) {
        // With restrict true, items outside the box keep their state; with false, wanted kinds
        // outside the box are deselected. Each kind is handled on its own, so flags 48 touch only
        // labels.
        boolean deselect = !restrict;
        boolean wantEdge = ((flags & EDGE_FLAG) == EDGE_FLAG);
        boolean wantEdgeLabel = ((flags & EDGE_LABEL_FLAG) == EDGE_LABEL_FLAG);
        boolean wantEnd = ((flags & END_FLAG) == END_FLAG);

        if (wantEdge) {
            boolean onEdge = edgeInBox(edge, bounds);
            if (onEdge) {
                setEdgeSelected(canvas, edge, true);
            } else if (deselect) {
                setEdgeSelected(canvas, edge, false);
            }
        }
        // Labels and ends come from the edge realizer, read even when only the edge bit is wanted.
        EdgeEndList layout = canvas.getEdgeRealizer(edge);
        if (wantEdgeLabel) {
            for (int i = 0, n = layout.labelCount(); i < n; i++) {
                LinkHandle label = layout.getLabel(i);
                boolean onLabel = itemInBox(label, bounds);
                if (onLabel) {
                    setItemSelected(canvas, label, true);
                } else if (deselect) {
                    setItemSelected(canvas, label, false);
                }
            }
        }
        if (wantEnd) {
            // Ends are only visited when the edge has any; the cursor comes from the realizer's
            // bends.
            if (layout.bendCount() > 0) {
                BendCursor ec = null;
                for (ec = layout.bends(); ec.ok(); ec.next()) {
                    EdgeEnd end = ec.bend();
                    boolean onEnd = endInBox(end, bounds);
                    if (onEnd) {
                        setEndSelected(canvas, end, true);
                    } else if (deselect) {
                        setEndSelected(canvas, end, false);
                    }
                }
            }
        }
    }

    /**
     * Select/deselect all items at the given node that lie within
     the current rubber band rectangle.
     */
    protected void applyToNode(GraphView canvas, GraphNode node, int flags, Rectangle bounds, boolean restrict) {
        // Same rules as applyToEdge: one bit per kind, and deselection only when restrict is
        // false.
        boolean deselect = !restrict;
        boolean wantNode = ((flags & NODE_FLAG) == NODE_FLAG);
        boolean wantNodeLabel = ((flags & NODE_LABEL_FLAG) == NODE_LABEL_FLAG);
        boolean wantChild = ((flags & CHILD_FLAG) == CHILD_FLAG);
        if (wantNode) {
            boolean onNode = nodeInBox(node, bounds);
            if (onNode) {
                setNodeSelected(canvas, node, true);
            } else if (deselect) {
                setNodeSelected(canvas, node, false);
            }
        }
        NodeRealizer nodeRealizer = canvas.getRealizer(node);
        // Every label of the node is tested by its center, not just the first selected one.
        if (wantNodeLabel) {
            for (int i = 0, n = nodeRealizer.labelCount(); i < n; i++) {
                NodeLabel label = nodeRealizer.getLabel(i);
                boolean onLabel = itemInBox(label, bounds);
                if (onLabel) {
                    setItemSelected(canvas, label, true);
                } else if (deselect) {
                    setItemSelected(canvas, label, false);
                }
            }
        }
        // Child views are selected through setViewSelected, which maps to the view's port
        // selection.
        if (wantChild) {
            if (nodeRealizer.childCount() > 0) {
                Iterator ite = nodeRealizer.children();
                while (ite.hasNext()) {
                    View child = (View) ite.next();
                    boolean onChild = viewInBox(child, bounds);
                    if (onChild) {
                        setViewSelected(canvas, child, true);
                    } else if (deselect) {
                        setViewSelected(canvas, child, false);
                    }
                }
            }
        }
    }

    /**
     * Used only on the non-additive, non-dragging path before new nodes are added.
     */
    protected void clearSelection(GraphView canvas) {
        canvas.unselectAll();
    }

    /**
     * Node selection goes through the Selections helper, while the other setters call the view
     * directly.
     */
    protected void setNodeSelected(GraphView canvas, GraphNode node,
            boolean selected) {
        if (selected) {
            Selections.select(canvas, node);
        } else {
            Selections.unselect(canvas, node);
        }
    }

    protected void setEndSelected(GraphView canvas, EdgeEnd end,
            boolean selected) {
        canvas.setBendSelected(end, selected);
    }

    protected void setEdgeSelected(GraphView canvas, Edge edge,
            boolean selected) {
        canvas.setEdgeSelected(edge, selected);
    }

    protected void setItemSelected(GraphView canvas, TextBearer item,
            boolean selected) {
        canvas.setItemSelected(item, selected);
    }

    protected void setViewSelected(GraphView canvas, View view,
            boolean selected) {
        // Child views are selected as ports of the view.
        canvas.setPortSelected(view, selected);
    }

    /**
     * Query hooks used by edgeFlags and nodeFlags; overriding them changes which kinds
     * collectFlags reports.
     */
    protected boolean isEndSelected(GraphView canvas, EdgeEnd end) {
        return canvas.isSelected(end);
    }

    protected boolean isItemSelected(GraphView canvas, TextBearer item) {
        return canvas.isSelected(item);
    }

    protected boolean isEdgeSelected(GraphView canvas, Edge edge) {
        return canvas.isEdgeSelected(edge);
    }

    protected boolean isNodeSelected(GraphView canvas, GraphNode node) {
        return canvas.isNodeSelected(node);
    }

    protected boolean isViewSelected(GraphView canvas, View view) {
        return canvas.isSelected(view);
    }
}
