package app.canvas;

import app.graph.GraphNode;

import java.awt.event.MouseEvent;
import java.util.Iterator;

/**
 * A view mode: gets the mouse events of the Canvas it was added to ({@link Canvas#addViewMode})
 * and works on that view's graph. The mouse methods do nothing here.
 */
public abstract class EditorBase {

    /** The view this mode works on. */
    protected Canvas view;
    private String name;
    private boolean active;
    private EditorBase child;

    protected EditorBase() {
    }

    protected EditorBase(ViewContext context) {
        view = context.getCanvas();
    }

    public GraphView getGraph() {
        return view.getGraph();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Makes the given mode a child of this one, working on the same view until
     * {@link #afterEditing()}. The further arguments (null from NodeEditor) are not used here.
     */
    protected void setChild(EditorBase child, Object arg1, Object arg2, Object arg3) {
        this.child = child;
        child.view = view;
        child.setActive(true);
    }

    /** Ends an editing session: releases the child mode and updates the view. */
    protected void afterEditing() {
        if (child != null) {
            child.setActive(false);
            child = null;
        }
        view.updateView();
    }

    /** The bend within 3 pixels of the event, or else the topmost node containing it. */
    public NodeLocation getHitInfo(MouseEvent e) {
        double x = view.toWorldX(e.getX());
        double y = view.toWorldY(e.getY());
        double r = 3 / view.getZoom();
        GraphView graph = getGraph();
        for (BendCursor bc = graph.getEdgeCursor(); bc.ok(); bc.next()) {
            EdgeEnd bend = bc.bend();
            if (Math.abs(bend.getX() - x) <= r && Math.abs(bend.getY() - y) <= r) {
                return new NodeLocation(null, bend);
            }
        }
        GraphNode hit = null;
        // Later nodes are painted over earlier ones.
        for (Iterator it = view.paintOrder().iterator(); it.hasNext();) {
            GraphNode node = (GraphNode) it.next();
            if (graph.getRealizer(node).contains(x, y)) {
                hit = node;
            }
        }
        return new NodeLocation(hit, null);
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }
}
