/*
 * Tests GraphView's box selection, deletion, copying, edge end points and the batching of
 * structure events. Each test builds its own view and checks the results through the view and its
 * realizers.
 */
package app.canvas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.GeometryUtil;
import app.graph.Edge;
import app.graph.GraphNode;
import app.graph.StructureChange;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class GraphViewTest {

  @Test
  void selectInBoxDeleteAndCopy() {
    GraphView view = new GraphView();
    GraphNode a = view.createNode(20, 20);
    GraphNode b = view.createNode(80, 20, "b");
    GraphNode c = view.createNode(200, 200);
    Edge ab = view.addEdge(a, b);
    Edge bc = view.createEdge(b, c);
    EdgeEnd inside = view.getEdgeRealizer(bc).appendBend(90, 60);
    EdgeEnd outside = view.getEdgeRealizer(bc).appendBend(150, 150);

    // The box takes a (20, 20), b (80, 20) and the bend at (90, 60), but not c or the bend at
    // (150, 150).
    view.selectBoxContent(0, 0, 100, 100);
    assertTrue(view.isNodeSelected(a) && view.isNodeSelected(b));
    assertFalse(view.isNodeSelected(c));
    assertTrue(view.isSelected(inside));
    assertFalse(view.isSelected(outside));
    assertEquals(2, view.selectedNodes().size());

    // The copy is made before the deletion, so it keeps all three nodes and both edges.
    GraphView copy = new GraphView(view);
    // Deleting a and b also takes away both edges, because each one touches b.
    view.deleteSelection();
    assertEquals(1, view.nodeCount());
    assertEquals(0, view.edgeCount());
    assertSame(c, view.nodes().node());

    assertEquals(3, copy.nodeCount());
    assertEquals(2, copy.edgeCount());
    GraphNode cb = copy.edges().edge().target();
    NodeRealizer copied = copy.getRealizer(cb);
    assertSame(cb, copied.getNode());
    assertEquals("b", copied.getLabelText());
    // Only the copy's realizer moves (80 + 5), which shows that the copy has its own realizers.
    copied.moveBy(5, 0);
    assertEquals(85, copied.getCenterX(), 1e-9);
    assertEquals(80, view.getCenterX(b), 1e-9);
    assertNotSame(view.getEdgeRealizer(bc), copy.getEdgeRealizer(copy.edges().edge()));
  }

  @Test
  void edgeEndsAreOffsetsFromTheNodeCentresAndFollowTheNodes() {
    GraphView view = new GraphView();
    GraphNode a = view.createNode(0, 0);
    GraphNode b = view.createNode(100, 0);
    Edge e = view.addEdge(a, b);
    view.setStartPoint(e, new GeometryUtil(5, 10));
    assertEquals(new GeometryUtil(5, 10), view.getEdgeRealizer(e).getFirstPoint());
    // The start point is stored as an offset from the source centre, so moving a to (50, 50) puts
    // it at (55, 60).
    view.setCenterXY(a, 50, 50);
    assertEquals(new GeometryUtil(55, 60), view.getStartPoint(e));
    // the drawn path starts where the line leaves the source node's box (30 x 30)
    view.getEdgeRealizer(e).getSourcePort().setOffset(0, 0);
    double[] path = view.getEdgeRealizer(e).path();
    // From a's centre (50, 50) towards b at (100, 0), the line leaves the 30-wide box at half
    // width 15, which gives x 65.
    assertEquals(65, path[0], 0.05);
  }

  @Test
  void structureEventsWaitForTheOutermostUpdateBracket() {
    GraphView view = new GraphView();
    List<Byte> seen = new ArrayList<>();
    view.addGraphListener(ev -> seen.add(ev.getType()));
    view.beginUpdate();
    view.beginUpdate();
    GraphNode a = view.createNode();
    view.endUpdate();
    // createNode runs before addEdge, so the queued events are node, node, edge.
    view.addEdge(a, view.createNode());
    // The inner endUpdate is not the outermost bracket, so nothing has been delivered yet.
    assertTrue(seen.isEmpty());
    view.endUpdate();
    assertEquals(List.of(StructureChange.NODE_CREATED, StructureChange.NODE_CREATED,
        StructureChange.EDGE_CREATED), seen);
  }
}
