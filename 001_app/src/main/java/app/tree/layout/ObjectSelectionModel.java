package app.tree.layout;

import app.canvas.GraphView;
import app.canvas.SelectionEvent;
import app.canvas.SelectionEventListener;
import app.canvas.Selections;
import app.graph.GraphNode;
import app.graph.NodeCursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * A tree selection bound to the node selection of a {@link Diagram}'s views: selecting in the tree
 * selects the nodes, and a node selection change in a view selects the tree paths of the selected
 * nodes.
 */
public class ObjectSelectionModel extends DefaultTreeSelectionModel
    implements SelectionEventListener, TreeSelectionListener {

    private final Diagram diagram;
    private final List views;
    private boolean syncing;

    public ObjectSelectionModel(Diagram diagram) {
        this.diagram = diagram;
        this.views = diagram.getViews();
        for (Iterator it = views.iterator(); it.hasNext(); ) {
            ((GraphView) it.next()).addSelectionChangeListener(this);
        }
        addTreeSelectionListener(this);
    }

    /** Stops following the views. */
    public void dispose() {
        for (Iterator it = views.iterator(); it.hasNext(); ) {
            ((GraphView) it.next()).removeSelectionChangeListener(this);
        }
        removeTreeSelectionListener(this);
    }

    /** The tree's selection goes to the nodes. */
    public void valueChanged(TreeSelectionEvent e) {
        if (syncing) {
            return;
        }
        syncing = true;
        try {
            for (Iterator it = views.iterator(); it.hasNext(); ) {
                GraphView view = (GraphView) it.next();
                for (NodeCursor nc = view.nodes(); nc.ok(); nc.next()) {
                    GraphNode node = nc.node();
                    if (isPathSelected(ObjectTreeModel.pathOf(diagram, node))) {
                        Selections.select(view, node);
                    } else {
                        Selections.unselect(view, node);
                    }
                }
            }
        } finally {
            syncing = false;
        }
    }

    /** The nodes' selection goes to the tree. */
    public void onGraph2DSelectionEvent(SelectionEvent e) {
        if (syncing) {
            return;
        }
        List paths = new ArrayList();
        for (Iterator it = views.iterator(); it.hasNext(); ) {
            for (NodeCursor nc = ((GraphView) it.next()).selectedNodes(); nc.ok(); nc.next()) {
                paths.add(ObjectTreeModel.pathOf(diagram, nc.node()));
            }
        }
        syncing = true;
        try {
            setSelectionPaths((TreePath[]) paths.toArray(new TreePath[0]));
        } finally {
            syncing = false;
        }
    }
}
