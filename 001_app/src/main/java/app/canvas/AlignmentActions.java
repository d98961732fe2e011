package app.canvas;

import app.graph.NodeCursor;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Aligns and distributes the selected nodes of the view that an action event comes from. The
 * modes are 0 top, 1 centre, 2 bottom and 3 stretch (top and bottom): {@link #align} places the
 * nodes by the mode, {@link #apply} also keeps the mode as the default that
 * {@link #applyDefault} uses (at first centre). Nothing is selected, nothing moves.
 */
public class AlignmentActions {

    private byte defaultMode = 1;
    private final SelectionResolver resolver = new ActionSelectionResolver(this);

    /**
     * New actions, in menu order: align top, centre, bottom, stretched; apply the same and the
     * default; distribute horizontally and vertically with equal gaps.
     */
    public Action[] createActions() {
        return new Action[] {
            new AlignTopAction(this, "Align top"),
            new AlignCenterAction(this, "Align centre"),
            new AlignBottomAction(this, "Align bottom"),
            new AlignStretchAction(this, "Align stretched"),
            new ApplyTopAction(this, "Apply top"),
            new ApplyCenterAction(this, "Apply centre"),
            new ApplyBottomAction(this, "Apply bottom"),
            new ApplyStretchAction(this, "Apply stretched"),
            new ApplyDefaultAction(this, "Apply default"),
            new DistributeAction(this, "Distribute horizontally", false, (byte) 3),
            new DistributeAction(this, "Distribute vertically", true, (byte) 3),
        };
    }

    /** Finds the view of an action event as these actions do, for other actions. */
    public SelectionResolver getSelectionResolver() {
        return resolver;
    }

    /**
     * The view the event comes from: its source, or the view that holds it; from a menu, the view
     * focused in the menu's window. Null if there is none.
     */
    public Request createRequest(ActionEvent evt) {
        Object o = evt.getSource();
        boolean viaFocus = false;
        while (o instanceof Component && !(o instanceof Request)) {
            if (o instanceof JPopupMenu) {
                o = ((JPopupMenu) o).getInvoker();
            } else if (o instanceof Window && !viaFocus) {
                viaFocus = true;
                // An open menu holds the focus for a while; the permanent owner stays the view.
                Component f = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
                o = f != null && SwingUtilities.getWindowAncestor(f) == o ? f : ((Window) o).getMostRecentFocusOwner();
            } else {
                o = ((Component) o).getParent();
            }
        }
        return o instanceof Request ? (Request) o : null;
    }

    public void align(byte mode, Request request) {
        List nodes = selectedNodes(request);
        if (nodes.isEmpty()) {
            return;
        }
        double top = Double.MAX_VALUE;
        double bottom = -Double.MAX_VALUE;
        for (int i = 0; i < nodes.size(); i++) {
            NodeRealizer r = (NodeRealizer) nodes.get(i);
            top = Math.min(top, r.getY());
            bottom = Math.max(bottom, r.getY() + r.getHeight());
        }
        for (int i = 0; i < nodes.size(); i++) {
            NodeRealizer r = (NodeRealizer) nodes.get(i);
            if (mode == 0) {
                r.setLocation(r.getX(), top);
            } else if (mode == 1) {
                r.setLocation(r.getX(), (top + bottom - r.getHeight()) / 2);
            } else if (mode == 2) {
                r.setLocation(r.getX(), bottom - r.getHeight());
            } else if (mode == 3) {
                r.setSize(r.getWidth(), bottom - top);
                r.setLocation(r.getX(), top);
            }
        }
        request.update();
    }

    public void apply(byte mode, Request request) {
        defaultMode = mode;
        align(mode, request);
    }

    public void applyDefault(Request request) {
        align(defaultMode, request);
    }

    /**
     * Spreads the selected nodes along the x axis, or the y axis if vertical. The outermost two
     * stay; modes 0, 1 and 2 space the nodes' leading sides, centres or trailing sides evenly,
     * mode 3 leaves equal gaps between them.
     */
    public void distribute(Request request, final boolean vertical, byte mode) {
        List nodes = selectedNodes(request);
        int n = nodes.size();
        if (n < 2) {
            return;
        }
        final double f = mode == 3 ? 1 : mode;
        Collections.sort(nodes, new Comparator() {
            public int compare(Object a, Object b) {
                return Double.compare(at((NodeRealizer) a, vertical, f), at((NodeRealizer) b, vertical, f));
            }
        });
        NodeRealizer first = (NodeRealizer) nodes.get(0);
        NodeRealizer last = (NodeRealizer) nodes.get(n - 1);
        if (mode == 3) {
            double used = 0;
            for (int i = 0; i < n; i++) {
                used += at((NodeRealizer) nodes.get(i), vertical, 2) - at((NodeRealizer) nodes.get(i), vertical, 0);
            }
            double start = at(first, vertical, 0);
            double gap = (at(last, vertical, 2) - start - used) / (n - 1);
            for (int i = 0; i < n; i++) {
                NodeRealizer r = (NodeRealizer) nodes.get(i);
                double size = at(r, vertical, 2) - at(r, vertical, 0);
                moveTo(r, vertical, start);
                start += size + gap;
            }
        } else {
            double from = at(first, vertical, f);
            double to = at(last, vertical, f);
            for (int i = 1; i < n - 1; i++) {
                NodeRealizer r = (NodeRealizer) nodes.get(i);
                moveTo(r, vertical, from + i * (to - from) / (n - 1) - (at(r, vertical, f) - at(r, vertical, 0)));
            }
        }
        request.update();
    }

    // The point f half-sizes along the node from its leading side.
    private static double at(NodeRealizer r, boolean vertical, double f) {
        return vertical ? r.getY() + f * r.getHeight() / 2 : r.getX() + f * r.getWidth() / 2;
    }

    private static void moveTo(NodeRealizer r, boolean vertical, double start) {
        if (vertical) {
            r.setLocation(r.getX(), start);
        } else {
            r.setLocation(start, r.getY());
        }
    }

    // Ends an open editor first, so that it does not stay behind at the old place.
    private static List selectedNodes(Request request) {
        List nodes = new ArrayList();
        if (request instanceof Canvas) {
            request.finishEditing();
            GraphView graph = ((Canvas) request).getGraph();
            for (NodeCursor nc = graph.selectedNodes(); nc.ok(); nc.next()) {
                nodes.add(graph.getRealizer(nc.node()));
            }
        }
        return nodes;
    }

    /** Finds the view an action event comes from. */
    public abstract static class SelectionResolver {

        protected abstract Request resolveSelection(ActionEvent evt);
    }
}
