package app.tree.layout;

import app.canvas.GraphView;
import app.graph.GraphNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The hierarchy of a {@link Diagram} as a tree: the root graph is the root, every node's children
 * are the nodes nested in it. Editing a node's value sets its label text.
 */
public class ObjectTreeModel implements TreeModel, Diagram.Listener {

    private final Diagram diagram;
    private final List listeners = new ArrayList();

    public ObjectTreeModel(Diagram diagram) {
        this.diagram = diagram;
        diagram.addListener(this);
    }

    /** Stops following the diagram. */
    public void dispose() {
        diagram.removeListener(this);
    }

    /** The path from the root to the node. */
    static TreePath pathOf(Diagram diagram, GraphNode node) {
        List path = new ArrayList();
        for (GraphNode n = node; n != null; n = diagram.getParentNode(n)) {
            path.add(0, n);
        }
        path.add(0, diagram.getGraph());
        return new TreePath(path.toArray());
    }

    private List children(Object parent) {
        return diagram.getChildren(parent == diagram.getGraph() ? null : (GraphNode) parent);
    }

    public Object getRoot() {
        return diagram.getGraph();
    }

    public Object getChild(Object parent, int index) {
        return children(parent).get(index);
    }

    public int getChildCount(Object parent) {
        return children(parent).size();
    }

    /** Group and folder nodes are no leaves, even when empty. */
    public boolean isLeaf(Object node) {
        return node != diagram.getGraph() && !diagram.isGroup((GraphNode) node)
            && !diagram.isFolder((GraphNode) node) && children(node).isEmpty();
    }

    public int getIndexOfChild(Object parent, Object child) {
        return parent == null || child == null ? -1 : children(parent).indexOf(child);
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
        Object node = path.getLastPathComponent();
        if (node instanceof GraphNode) {
            ((GraphView) ((GraphNode) node).getGraph()).setNodeLabelText((GraphNode) node, String.valueOf(newValue));
        }
    }

    public void addTreeModelListener(TreeModelListener l) {
        listeners.add(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(l);
    }

    /** A changed node is reported as such; any other change as a new structure under the root. */
    public void hierarchyChanged(ChangeEdit edit) {
        TreeModelListener[] a = (TreeModelListener[]) listeners.toArray(new TreeModelListener[0]);
        if (edit.getType() == ChangeEdit.CHANGED) {
            TreePath path = pathOf(diagram, edit.getNode());
            Object parent = path.getParentPath().getLastPathComponent();
            TreeModelEvent e = new TreeModelEvent(this, path.getParentPath(),
                new int[] {getIndexOfChild(parent, edit.getNode())}, new Object[] {edit.getNode()});
            for (int i = 0; i < a.length; i++) {
                a[i].treeNodesChanged(e);
            }
        } else {
            TreeModelEvent e = new TreeModelEvent(this, new Object[] {getRoot()});
            for (int i = 0; i < a.length; i++) {
                a[i].treeStructureChanged(e);
            }
        }
    }
}
