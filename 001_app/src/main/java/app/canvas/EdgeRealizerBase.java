package app.canvas;

import app.graph.GraphNode;
import app.graph.NodeCursor;
import app.graph.NodeSet;
import app.tree.layout.Diagram;

import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import javax.swing.SwingUtilities;

/**
 * The move-selection mode: a left-button press on a node or bend selects it (alone, unless shift
 * is held, if it was not selected), and dragging then moves the selected nodes and bends, and the
 * members of the selected group nodes with them. After each step {@link #reshape} gets the bounds
 * of what is selected; at the end of a drag, {@link #setBounds} gets them.
 */
public class EdgeRealizerBase extends EditorBase {

    private boolean moving;
    private boolean dragged;
    private double lastX;
    private double lastY;

    public EdgeRealizerBase() {
    }

    public EdgeRealizerBase(ViewContext context) {
        super(context);
    }

    /** Called after each step of a move with the bounds of the selection. */
    protected void reshape(double x, double y, double w, double h) {
    }

    /** Called when a move ends with the bounds of the selection. */
    protected void setBounds(double x, double y, double w, double h) {
    }

    public void mousePressed(MouseEvent e) {
        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        NodeLocation hit = getHitInfo(e);
        GraphView graph = getGraph();
        if (hit.getBend() != null) {
            if (!graph.isSelected(hit.getBend())) {
                if (!e.isShiftDown()) {
                    graph.unselectAll();
                }
                graph.setBendSelected(hit.getBend(), true);
            }
        } else if (hit.getNode() != null) {
            if (!graph.isNodeSelected(hit.getNode())) {
                if (!e.isShiftDown()) {
                    graph.unselectAll();
                }
                Selections.select(graph, hit.getNode());
            }
        } else {
            return;
        }
        moving = true;
        dragged = false;
        lastX = view.toWorldX(e.getX());
        lastY = view.toWorldY(e.getY());
        view.updateView();
    }

    public void mouseDragged(MouseEvent e) {
        if (!moving) {
            return;
        }
        dragged = true;
        double x = view.toWorldX(e.getX());
        double y = view.toWorldY(e.getY());
        GraphView graph = getGraph();
        NodeCursor selected = graph.selectedNodes();
        graph.moveNodes(selected, x - lastX, y - lastY);
        Diagram diagram = graph.getDiagram();
        if (diagram != null) {
            NodeSet members = new NodeSet();
            for (selected.toFirst(); selected.ok(); selected.next()) {
                addMembers(diagram, selected.node(), members);
            }
            graph.moveNodes(members.nodes(), x - lastX, y - lastY);
        }
        graph.moveBends(graph.selectedBends(), x - lastX, y - lastY);
        lastX = x;
        lastY = y;
        Rectangle2D b = selectionBounds();
        reshape(b.getX(), b.getY(), b.getWidth(), b.getHeight());
        view.updateView();
    }

    public void mouseReleased(MouseEvent e) {
        if (!moving) {
            return;
        }
        moving = false;
        if (dragged) {
            Rectangle2D b = selectionBounds();
            setBounds(b.getX(), b.getY(), b.getWidth(), b.getHeight());
            view.updateView();
        }
    }

    // The members of a group, and of the groups inside it, that are not selected themselves; a
    // folder's members are in its inner view.
    private void addMembers(Diagram diagram, GraphNode node, NodeSet members) {
        if (diagram.isGroup(node)) {
            for (Iterator it = diagram.getChildren(node).iterator(); it.hasNext();) {
                GraphNode child = (GraphNode) it.next();
                if (!getGraph().isNodeSelected(child)) {
                    members.add(child);
                    addMembers(diagram, child, members);
                }
            }
        }
    }

    private Rectangle2D selectionBounds() {
        GraphView graph = getGraph();
        Rectangle2D.Double b = null;
        for (NodeCursor nc = graph.selectedNodes(); nc.ok(); nc.next()) {
            Rectangle2D.Double r = graph.getRealizer(nc.node()).getBounds();
            if (b == null) {
                b = r;
            } else {
                b.add(r);
            }
        }
        for (BendCursor bc = graph.selectedBends(); bc.ok(); bc.next()) {
            EdgeEnd bend = bc.bend();
            if (b == null) {
                b = new Rectangle2D.Double(bend.getX(), bend.getY(), 0, 0);
            } else {
                b.add(bend.getX(), bend.getY());
            }
        }
        return b == null ? new Rectangle2D.Double() : b;
    }
}
