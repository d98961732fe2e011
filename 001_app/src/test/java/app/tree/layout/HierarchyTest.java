/*
 * Checks how Diagram keeps the node hierarchy of a GraphView in step with the view. Label and
 * realizer changes reach its listeners as ChangeEdit events. GraphFiles builds an ObjectTree whose
 * model follows groups and folders and shares selection with the views in both directions. A
 * GroupRealizer resizes itself around its child with padding, whatever bounds are set on it.
 */
package app.tree.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.canvas.BaseNode;
import app.canvas.GraphView;
import app.canvas.Selections;
import app.canvas.ShapeBase;
import app.graph.GraphNode;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import javax.swing.tree.TreeModel;
import org.junit.jupiter.api.Test;

class HierarchyTest {

  static {
    System.setProperty("java.awt.headless", "true");
  }

  @Test
  void labelAndRealizerChangesReachTheHierarchy() {
    GraphView view = new GraphView();
    Diagram d = new Diagram(view);
    GraphNode n = view.createNode();
    // A raw list collects each edit through the method reference, then each edit is cast back to
    // ChangeEdit.
    List edits = new ArrayList();
    d.addListener(edits::add);

    view.setNodeLabelText(n, "renamed");
    view.setRealizer(n, new ShapeBase());  // same kind of realizer: not reported
    view.setRealizer(n, new BaseNode());
    // Three changes yield two edits: the rename and the switch from ShapeBase to BaseNode.
    assertEquals(2, edits.size());
    for (Object o : edits) {
      assertEquals(ChangeEdit.CHANGED, ((ChangeEdit) o).getType());
      assertEquals(n, ((ChangeEdit) o).getNode());
    }
  }

  @Test
  void objectTreeListsTheHierarchyAndSharesTheSelection() {
    GraphView view = new GraphView();
    Diagram d = new Diagram(view);
    GraphNode group = d.createGroupNode(view);
    GraphNode a = view.createNode();
    d.setParentNode(a, group);
    GraphNode folder = d.createFolderNode(view);
    GraphNode b = d.viewOf(folder).createNode();
    GraphNode c = view.createNode();

    ObjectTree tree = GraphFiles.createTree(view);
    TreeModel m = tree.getModel();
    // The view itself is the root; its children are the top-level nodes in creation order. Node a
    // moved under the group, so it no longer counts at top level.
    assertEquals(view, m.getRoot());
    assertEquals(3, m.getChildCount(view));
    assertEquals(List.of(group, folder, c), List.of(m.getChild(view, 0), m.getChild(view, 1), m.getChild(view, 2)));
    assertEquals(a, m.getChild(group, 0));
    // Node b was created in the folder's own view, yet it shows up as the folder's child in the
    // tree.
    assertEquals(b, m.getChild(folder, 0));
    assertTrue(m.isLeaf(c));
    // A fresh group without children is still not a leaf, so group status, not child count,
    // decides.
    assertFalse(m.isLeaf(d.createGroupNode(view)));

    tree.setSelectionPath(ObjectTreeModel.pathOf(d, a));
    assertTrue(view.isNodeSelected(a));
    Selections.select(d.viewOf(folder), b);
    // Node a stays selected from the tree while b is selected in the folder's view, so the tree
    // now holds both paths.
    assertEquals(2, tree.getSelectionCount());
    assertTrue(tree.isPathSelected(ObjectTreeModel.pathOf(d, b)));
  }

  @Test
  void groupRealizerFitsItsChildrenWithPadding() {
    GraphView view = new GraphView();
    Diagram d = new Diagram(view);
    GraphNode group = d.createGroupNode(view);
    view.setRealizer(group, new GroupRealizer());
    GraphNode child = view.createNode();
    view.setSize(child, 40, 30);
    view.setLocation(child, 100, 100);
    d.setParentNode(child, group);

    GroupRealizer r = (GroupRealizer) view.getRealizer(group);
    r.setBounds(new Rectangle2D.Double(0, 0, 10, 10));
    // The child spans 100 to 140 by 100 to 130. Padding of 15 on each side gives x and y 85, width
    // 40 + 30 = 70 and height 30 + 30 = 60. The 10 by 10 bounds set just before are replaced.
    assertEquals(new Rectangle2D.Double(85, 85, 70, 60), r.getBoundingBox());
    assertEquals(70, view.getWidth(group));
  }
}
