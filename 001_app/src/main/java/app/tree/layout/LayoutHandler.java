package app.tree.layout;

import a.geom.Spacing;
import app.canvas.GraphView;
import app.canvas.NodeRealizer;
import app.geom.RectangleUtil;
import app.graph.GraphNode;

import java.awt.geom.Rectangle2D;
import java.util.Iterator;

/**
 * The bounds provider of group nodes: a group's content is the union of its children's boxes in
 * its {@link Diagram}, grown by the padding of a {@link GroupRealizer}; fitting puts the frame around the
 * content at the node's margin.
 */
public class LayoutHandler implements GroupRealizer.BoundsProvider {

    /** The padded content; empty (width -1) for a node that is no group or has no children. */
    public Rectangle2D getBounds(NodeRealizer state) {
        Rectangle2D.Double r = new Rectangle2D.Double(0, 0, -1, -1);
        GraphNode node = state.getNode();
        Diagram diagram = node == null ? null : Diagram.forGraph(node.getGraph());
        if (diagram == null || !diagram.isGroup(node)) {
            return r;
        }
        for (Iterator it = diagram.getChildren(node).iterator(); it.hasNext(); ) {
            GraphNode child = (GraphNode) it.next();
            RectangleUtil.union(r, ((GraphView) child.getGraph()).getRealizer(child).getBounds(), r);
        }
        if (r.width >= 0 && state instanceof GroupRealizer) {
            Spacing p = ((GroupRealizer) state).getPadding();
            r.setRect(r.x - p.left, r.y - p.top, r.width + p.left + p.right, r.height + p.top + p.bottom);
        }
        return r;
    }

    public Spacing getMargin(NodeRealizer state) {
        return state instanceof GroupRealizer ? ((GroupRealizer) state).getMargin() : new Spacing(0, 0, 0, 0);
    }

    /** Fits a resizable node with content to it. */
    public void applyBounds(NodeRealizer state) {
        Viewport viewport = state.getViewport();
        Rectangle2D b = getBounds(state);
        if (viewport != null && !viewport.isResizable() || b.getWidth() < 0) {
            return;
        }
        Spacing m = getMargin(state);
        double x = b.getX() - m.left;
        double y = b.getY() - m.top;
        double w = b.getWidth() + m.left + m.right;
        double h = b.getHeight() + m.top + m.bottom;
        state.setBounds(x, y, w, h);
    }
}
