/*
 * Reads a GraphML resource into a GraphView that has a Diagram attached. It checks the groups,
 * folders, node geometry and port data the reader records. A second test checks that
 * CreationFactory can build nodes and edges from a bare ReadContext, with and without a Diagram.
 */
package graphml.input;

import static app.graph.attr.NestedGraphTest.node;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import a.d.b.b.ReadContext;
import a.d.b.creation.CreationFactory;
import app.canvas.GraphView;
import app.diagram.ArrowType;
import app.diagram.PortKeys;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.GraphNode;
import app.graph.PlaceholderNode;
import app.tree.layout.Diagram;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class DomGraphmlReaderTest {

  static {
    // The static block runs before any test builds AWT objects; headless mode lets them be made
    // without a display.
    System.setProperty("java.awt.headless", "true");
  }

  @Test
  void readsGroupsFoldersAndPortConstraints() throws Exception {
    GraphView view = new GraphView();
    // The Diagram must wrap the view before reading so the reader can record groups and folders in
    // it.
    Diagram d = new Diagram(view);
    DomGraphmlReader reader = new DomGraphmlReader();
    reader.read(view, getClass().getResourceAsStream("/graph/groups.graphml"));

    GraphNode group = node(view, "Group");
    GraphNode a = node(view, "A");
    assertTrue(d.isGroup(group));
    // the group realizer fits its child with its padding of 15
    assertEquals(new Rectangle2D.Double(-5, 5, 70, 60), view.getRealizer(group).getBounds());
    assertEquals(group, d.getParentNode(a));
    // a node layout gives the size and the upper left corner
    assertEquals(new Rectangle2D.Double(10, 20, 40, 30), view.getRealizer(a).getBounds());

    GraphNode folder = node(view, "Folder");
    // B is looked up in the folder's own inner view, not in the top view.
    GraphNode b = node(d.viewOf(folder), "B");
    assertEquals(folder, d.getParentNode(b));

    Edge e0 = null;
    Edge e1 = null;
    // The edge leaving A becomes e0; every other edge is taken as e1.
    for (EdgeCursor ec = view.edges(); ec.ok(); ec.next()) {
      if (ec.edge().source() == a) {
        e0 = ec.edge();
      } else {
        e1 = ec.edge();
      }
    }
    // The source port constraint is stored as the ArrowType made from byte 4 and true.
    assertEquals(ArrowType.create((byte) 4, true), view.getDataProvider(PortKeys.SOURCE_PORT_CONSTRAINT_KEY).get(e0));
    assertEquals("g1", view.getDataProvider(PortKeys.TARGET_GROUP_ID_KEY).get(e0));

    // the edge from inside the folder is drawn from the folder; its real end keeps its placement
    assertSame(folder, e1.source());
    assertTrue(d.isInterEdge(e1));
    assertSame(b, d.getRealSource(e1));
    Map placements = (Map) d.getInterEdgeData(e1).getValue(Diagram.SOURCE_PORT);
    // The placement map is keyed by the real source node, and its entry is the same object as the
    // first element of the reader's port array for e1.
    assertSame(placements.get(b), ((Object[]) reader.getPorts(e1))[0]);
  }

  @Test
  void creationFactoryBuildsDefaultNodesAndEdgesWithoutCreationProperties() {
    // The same check runs once with a Diagram wrapping the view and once without one.
    for (boolean withDiagram : new boolean[] {true, false}) {
      creationWithoutProperties(withDiagram);
    }
  }

  private static void creationWithoutProperties(boolean withDiagram) {
    GraphView view = new GraphView();
    if (withDiagram) {
      new Diagram(view);
    }
    // The context gives the view as the graph, finds nothing on lookup, has an empty object stack
    // and no current object, so the factory has to fall back on its defaults.
    ReadContext context = new ReadContext() {
      public PlaceholderNode getGraph() { return view; }
      public Object lookup(Class type) { return null; }
      public Collection getObjectStack() { return List.of(); }
      public Object getCurrentObject() { return null; }
    };
    CreationFactory factory = new CreationFactory();
    GraphNode a = factory.createNode(context);
    // Both port arguments are null, and the target node is created inline.
    Edge e = factory.createEdge(context, a, null, factory.createNode(context), null);
    assertSame(a, e.source());
    // Two nodes: a and the inline target.
    assertEquals(2, view.nodeCount());
  }
}
