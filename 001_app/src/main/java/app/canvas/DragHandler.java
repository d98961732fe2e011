package app.canvas;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSourceListener;

/**
 * Starts drags of graph items and knows, until the drag ends, where it started and which
 * realizer (a NodeRealizer or an EdgeEndList; null for none) it carries.
 */
public class DragHandler {

    /** The component the drag started in. */
    Object source;
    /** The realizer being dragged. */
    Object dragged;

    /** Starts the drag of the realizer with the data; its end resets this handler. */
    public void startDrag(DragGestureEvent e, Object realizer, Transferable data) {
        source = e.getComponent();
        dragged = realizer;
        e.startDrag(null, data, createListener(realizer, e.getDragAction() == DnDConstants.ACTION_MOVE));
    }

    /**
     * The listener that resets this handler when the drag of the realizer ends: for a realizer
     * moved away from its owner, or else copied.
     */
    DragSourceListener createListener(Object realizer, boolean fromOwner) {
        if (realizer instanceof NodeRealizer) {
            NodeRealizer r = (NodeRealizer) realizer;
            return fromOwner ? new DragEndClearNodeOwner(this, r) : new DragEndClearNode(this, r);
        }
        if (realizer instanceof EdgeEndList) {
            EdgeEndList r = (EdgeEndList) realizer;
            return fromOwner ? new DragEndClearEdgeOwner(this, r) : new DragEndClearEdge(this, r);
        }
        return fromOwner ? new DragEndResetPendingAlt(this) : new DragEndResetPending(this);
    }
}
