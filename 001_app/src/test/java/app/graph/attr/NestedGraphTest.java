/*
 * Loads a nested GML resource into a GraphView through GraphFiles and checks the result. The
 * checks cover node sizes and colours, label-based sizing, group bounds, parent links into a
 * folder's own view, and the first edge's port and label. A second test feeds GraphLoader inline
 * text to show that an edge to an unknown id is dropped and that an unclosed section fails. The
 * node helper finds nodes by label for both views.
 */
package app.graph.attr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.canvas.GraphView;
import app.canvas.NodeRealizer;
import app.graph.Edge;
import app.graph.GraphLoader;
import app.graph.GraphNode;
import app.graph.NodeCursor;
import app.tree.layout.Diagram;
import app.tree.layout.GraphFiles;
import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.StringReader;
import org.junit.jupiter.api.Test;

public class NestedGraphTest {

  static {
    // Set in the static initializer so the property is in place before any test touches AWT.
    System.setProperty("java.awt.headless", "true");
  }

  /** The node of the view with that label. */
  public static GraphNode node(GraphView view, String label) {
    // Scans the view in cursor order and returns the first node whose label text equals the
    // argument, so with duplicate labels the earliest wins. Nodes without label text never match.
    for (NodeCursor nc = view.nodes(); nc.ok(); nc.next()) {
      if (label.equals(view.getNodeLabelText(nc.node()))) {
        return nc.node();
      }
    }
    // An absent label fails the test with the label itself as the message.
    throw new AssertionError(label);
  }

  @Test
  void readsGroupsFolderSizesAnchorsAndLabels() throws IOException {
    GraphView view = new GraphView();
    // The returned Diagram holds the group and folder hierarchy, while the view holds the
    // top-level nodes.
    Diagram d = GraphFiles.load(view, getClass().getResource("/graph/nested.gml").getPath());
    // Group, Alpha, Beta and Folder are the four; Inner lives in the folder's own view and is not
    // counted here.
    assertEquals(4, view.nodeCount());
    GraphNode group = node(view, "Group");
    GraphNode alpha = node(view, "Alpha");
    NodeRealizer a = view.getRealizer(alpha);
    assertEquals(40, a.getX());
    assertEquals(60, a.getWidth());
    assertEquals(Color.RED, a.getFillColor());
    // defaultNodeSize "labelsize" (any case) sizes the nodes without a size from their label
    NodeRealizer beta = view.getRealizer(node(view, "Beta"));
    // A node without an explicit size grows 10 past its label in each direction; for example, a
    // label 52 wide gives a node 62 wide.
    assertEquals(beta.getLabel().getWidth() + 10, beta.getWidth(), 1e-9);
    assertEquals(beta.getLabel().getHeight() + 10, beta.getHeight(), 1e-9);

    assertTrue(d.isGroup(group));
    // the group realizer fits its children, with its top inset
    Rectangle2D content = a.getBounds().createUnion(beta.getBounds());
    // The expected group box is the children's union raised by 20 at the top and 20 taller.
    // Content at y 100 with height 50 gives a group at y 80 with height 70.
    assertEquals(new Rectangle2D.Double(content.getX(), content.getY() - 20, content.getWidth(), content.getHeight() + 20),
        view.getRealizer(group).getBounds());
    assertEquals(group, d.getParentNode(alpha));
    assertEquals(group, d.getParentNode(node(view, "Beta")));
    GraphNode folder = node(view, "Folder");
    // The folder's children sit in this separate view, so the lookup below must search it rather
    // than the outer view.
    GraphView inner = d.viewOf(folder);
    assertEquals(folder, d.getParentNode(node(inner, "Inner")));
    assertEquals(30, inner.getWidth(node(inner, "Inner")));

    // Takes the first edge of the outer view; the resource is expected to hold one there.
    Edge e = view.edges().edge();
    assertEquals(30, view.getEdgeRealizer(e).getSourcePort().getOffsetX());
    assertEquals("to Beta", view.getEdgeRealizer(e).getLabel(0).getText());
  }

  @Test
  void unknownNodeIdsDropTheEdgeAndUnclosedSectionsFail() throws IOException {
    GraphView view = new GraphView();
    // Target 9 has no node, so the edge is skipped while node 1 is kept and loading still
    // completes.
    new GraphLoader().load(view, new StringReader("graph [ node [ id 1 ] edge [ source 1 target 9 ] ]"));
    assertEquals(1, view.nodeCount());
    assertEquals(0, view.edgeCount());

    // The missing closing bracket is reported as an IOException that names the open section.
    IOException e = assertThrows(IOException.class,
        () -> new GraphLoader().load(new GraphView(), new StringReader("graph [ node [ id 1 ]")));
    assertEquals("unclosed section graph", e.getMessage());
  }
}
