/*
 * Tests the mouse-driven view modes: rubber-band selection, zooming, node label editing, group and
 * bend dragging, point snapping, repaint regions and the reset of a drag handler. Each test builds
 * its own graph and canvas and feeds the mode synthetic mouse events through a press, drag, drag,
 * release sequence.
 */
package app.canvas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.channel.ChannelEvent;
import app.diagram.ArrowType;
import app.diagram.SnapContext;
import app.diagram.SnapQuery;
import app.geom.GeometryUtil;
import app.graph.Edge;
import app.graph.EdgeMap;
import app.graph.GraphNode;
import app.tree.layout.Diagram;
import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;

/** The view modes driven by the mouse events a Canvas hands them, at zoom 1 from the origin. */
class ToolsTest {

  static {
    System.setProperty("java.awt.headless", "true");
  }

  private static MouseEvent event(Canvas c, int id, int x, int y, int mods) {
    // Every event has button 1 down and a click count of 1, with the given modifiers added.
    return new MouseEvent(c, id, 0, mods | InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
  }

  /**
   * The middle drag event uses integer midpoints, so the mode sees a move before it sees the end
   * point.
   */
  private static void drag(EditorBase mode, int x1, int y1, int x2, int y2, int mods) {
    Canvas c = mode.view;
    mode.mousePressed(event(c, MouseEvent.MOUSE_PRESSED, x1, y1, mods));
    mode.mouseDragged(event(c, MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, mods));
    mode.mouseDragged(event(c, MouseEvent.MOUSE_DRAGGED, x2, y2, mods));
    mode.mouseReleased(event(c, MouseEvent.MOUSE_RELEASED, x2, y2, mods));
  }

  @Test
  void rubberBandReplacesOrAddsToTheSelection() {
    GraphView graph = new GraphView();
    GraphNode a = graph.createNode(50, 50);
    GraphNode b = graph.createNode(150, 50);
    GraphNode c = graph.createNode(300, 200);
    SelectionTool tool = new SelectionTool(new Canvas(graph));

    // The box from (10, 10) to (200, 100) covers a at (50, 50) and b at (150, 50) but not c at
    // (300, 200).
    drag(tool, 10, 10, 200, 100, 0);
    assertTrue(graph.isNodeSelected(a) && graph.isNodeSelected(b));
    assertFalse(graph.isNodeSelected(c));
    // With shift held, c is added and a and b are kept.
    drag(tool, 250, 150, 350, 250, InputEvent.SHIFT_DOWN_MASK);
    assertEquals(3, graph.selectedNodes().size());
    // Without shift, the same box replaces the selection with c alone.
    drag(tool, 250, 150, 350, 250, 0);
    assertEquals(1, graph.selectedNodes().size());
    assertTrue(graph.isNodeSelected(c));
  }

  @Test
  void inDraggingModeASelectedLabelMakesTheBoxSelectLabelsByTheirOwnPlace() {
    GraphView graph = new GraphView();
    GraphNode a = graph.createNode(50, 50, "A");
    Edge edge = graph.addEdge(a, graph.createNode(350, 50, "B"));
    graph.setEdgeLabelText(edge, "e");
    TextBearer nodeLabel = graph.getRealizer(a).getLabel(0);
    nodeLabel.setSelected(true);
    SelectionTool tool = new SelectionTool(new Canvas(graph));
    tool.setDragging(true);

    // The box is around the middle of the edge, (200, 50), far from node A; afterwards the edge
    // label is selected and A's label is not.
    drag(tool, 180, 30, 220, 70, 0);
    assertTrue(graph.getEdgeRealizer(edge).getLabel(0).isSelected());
    assertFalse(nodeLabel.isSelected());
  }

  @Test
  void zoomToolZoomsToTheDraggedBoxOfAtLeast20Pixels() {
    Canvas canvas = new Canvas(new GraphView());
    canvas.setSize(400, 300);
    ZoomTool zoom = new ZoomTool();
    canvas.addViewMode(zoom);

    // A 100 x 50 box in a 400 x 300 canvas: zoom = min(400 / 100, 300 / 50) = 4, centred on the
    // box at (150, 125).
    drag(zoom, 100, 100, 200, 150, 0);
    assertEquals(4, canvas.getZoom(), 1e-9);
    assertEquals(150, canvas.getCenter().getX(), 1e-9);
    assertEquals(125, canvas.getCenter().getY(), 1e-9);
    // 1 pixel is widened to 20 pixels, 5 world units at zoom 4; 300 pixels then show 5 units.
    drag(zoom, 200, 150, 201, 151, 0);
    assertEquals(60, canvas.getZoom(), 1e-9);
  }

  @Test
  void nodeEditorCommitsOnStopAndOnAPressOutsideAndDiscardsOnCancel() {
    GraphView graph = new GraphView();
    GraphNode node = graph.createNode(50, 50, 80, 40, "A");
    Canvas canvas = new Canvas(graph);
    EdgeMap values = new EdgeMap();
    values.set(node, "old");
    NodeEditor editor = new NodeEditor(new GraphExample.LabelEditor(), values);
    canvas.addViewMode(editor);

    // Opening the editor places a text field in the editor container, filled with the map's value
    // for the node.
    assertTrue(editor.editNode(node, null));
    JTextField field = (JTextField) canvas.getEditorContainer().getComponent(0);
    assertEquals("old", field.getText());
    field.setText("kept");
    // Stopping writes the text back into the map and removes the field.
    assertTrue(editor.stopEditing());
    assertEquals("kept", values.get(node));
    assertFalse(editor.isEditing());
    assertEquals(0, canvas.getEditorContainer().getComponentCount());

    editor.editNode(node, null);
    field.setText("dropped");
    // Cancelling leaves the map unchanged.
    editor.cancelEditing();
    assertEquals("kept", values.get(node));

    editor.editNode(node, null);
    field.setText("outside");
    // The node spans 10 to 90 in x and 30 to 70 in y, so a press at (60, 60) is inside and editing
    // continues.
    editor.mousePressed(event(canvas, MouseEvent.MOUSE_PRESSED, 60, 60, 0));
    assertTrue(editor.isEditing());
    // A press at (200, 200) is outside the node, so the edit is committed.
    editor.mousePressed(event(canvas, MouseEvent.MOUSE_PRESSED, 200, 200, 0));
    assertFalse(editor.isEditing());
    assertEquals("outside", values.get(node));
  }

  /** A group G made after its members A and B, which lie outside its box, with an edge A -> B. */
  private static GraphNode[] group(GraphView graph) {
    Diagram diagram = new Diagram(graph);
    // A covers 270 to 330 by 185 to 215, and B covers 420 to 480 by 285 to 315.
    GraphNode a = graph.createNode(300, 200, 60, 30, "A");
    GraphNode b = graph.createNode(450, 300, 60, 30, "B");
    graph.addEdge(a, b);
    GraphNode g = diagram.createGroupNode(graph);
    diagram.setParentNode(a, g);
    diagram.setParentNode(b, g);
    return new GraphNode[] {g, a, b};
  }

  @Test
  void aGroupLiesBeneathItsMembersAndTheirEdgeAndAClickTakesTheMember() {
    GraphView graph = new GraphView();
    GraphNode[] n = group(graph);
    graph.getRealizer(n[1]).setFillColor(Color.RED);
    Canvas canvas = new Canvas(graph);
    canvas.setSize(600, 400);
    BufferedImage img = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
    canvas.paint(img.getGraphics());

    // (280, 190) lies inside A, which is filled red; a low blue value shows that A is painted over
    // the group.
    assertTrue(new Color(img.getRGB(280, 190)).getBlue() < 50, "A is drawn over the group");
    int darkest = 255;
    // The line from A's centre (300, 200) to B's centre (450, 300) crosses y 250 at x 375, so a
    // dark pixel near there shows the edge.
    for (int x = 370; x <= 380; x++) {
      darkest = Math.min(darkest, new Color(img.getRGB(x, 250)).getRed());
    }
    assertTrue(darkest < 100, "the edge A -> B is drawn over the group");
    EdgeArrowSelector selector = new EdgeArrowSelector(canvas, new EdgeMap(), new EdgeMap());
    // A press on A selects the member, not the group that contains it.
    selector.mousePressed(event(canvas, MouseEvent.MOUSE_PRESSED, 280, 190, 0));
    assertTrue(graph.isNodeSelected(n[1]) && !graph.isNodeSelected(n[0]));
  }

  @Test
  void draggingAGroupByItsFreeAreaMovesItsMembersWithIt() {
    GraphView graph = new GraphView();
    GraphNode[] n = group(graph);
    Rectangle2D.Double[] before = new Rectangle2D.Double[3];
    for (int i = 0; i < 3; i++) {
      before[i] = graph.getRealizer(n[i]).getBounds();
    }
    EdgeArrowSelector selector = new EdgeArrowSelector(new Canvas(graph), new EdgeMap(), new EdgeMap());

    // (460, 230) lies in the group but outside A and B, so the press takes the group and the drag
    // moves all three nodes by (40, 30).
    drag(selector, 460, 230, 500, 260, 0);
    assertTrue(graph.isNodeSelected(n[0]) && !graph.isNodeSelected(n[1]));
    for (int i = 0; i < 3; i++) {
      Rectangle2D.Double r = graph.getRealizer(n[i]).getBounds();
      assertEquals(before[i].getX() + 40, r.getX(), 1e-9);
      assertEquals(before[i].getY() + 30, r.getY(), 1e-9);
    }
  }

  @Test
  void draggingTheOnlySelectedBendAroundTheNodesStoresArrowTypes() {
    GraphView graph = new GraphView();
    GraphNode a = graph.createNode(100, 100);
    GraphNode b = graph.createNode(300, 100);
    Edge edge = graph.addEdge(a, b);
    EdgeEnd bend = graph.getEdgeRealizer(edge).appendBend(200, 100);
    graph.setNodeSelected(a, true);
    EdgeMap source = new EdgeMap();
    EdgeMap target = new EdgeMap();
    EdgeArrowSelector selector = new EdgeArrowSelector(new Canvas(graph), source, target);

    // The press selects the bend alone; the drag takes it above a and left of b.
    drag(selector, 200, 100, 100, 40, 0);
    assertEquals(100, bend.getX(), 1e-9);
    assertEquals(40, bend.getY(), 1e-9);
    assertFalse(graph.isNodeSelected(a));
    // The stored types are 1 for the source end and 8 for the target end.
    assertEquals(ArrowType.of((byte) 1), source.get(edge));
    assertEquals(ArrowType.of((byte) 8), target.get(edge));
  }

  @Test
  void snapsAMovedPointOntoTheOutlineOfTheTargetNode() {
    GraphView graph = new GraphView();
    graph.setNodeFactory(new ShapeBase(ShapePainter.ELLIPSE));
    Edge edge = graph.addEdge(graph.createNode(0, 0), graph.createNode(100, 100));
    // Both nodes are ellipses, because of the node factory set above.
    SnapContext snap = (SnapContext) new SnapPointMapper(graph, false).get(edge);
    double d = Math.sqrt(0.5);

    // The move starts at (20, 20) and points towards the origin along the diagonal; d = √0.5 is
    // each axis component of that unit direction.
    GeometryUtil p = snap.snap(size(30), 20, 20, -d, -d);
    assertEquals(15 * d, p.getX(), 0.1);
    assertEquals(15 * d, p.getY(), 0.1);
    // With a 40 x 40 query, no snap point is returned.
    assertNull(snap.snap(size(40), 20, 20, -d, -d));
  }

  /**
   * A query whose width and height are both s.
   */
  private static SnapQuery size(final double s) {
    return new SnapQuery() {
      public double getWidth() {
        return s;
      }

      public double getHeight() {
        return s;
      }
    };
  }

  @Test
  void interactionControllerRepaintsTheOldAndNewPlacesOfItsShapes() {
    final Rectangle2D.Double[] repainted = new Rectangle2D.Double[1];
    Canvas canvas = new Canvas(new GraphView()) {
      public void repaintWorldRect(double x, double y, double w, double h) {
        repainted[0] = new Rectangle2D.Double(x, y, w, h);
      }
    };
    canvas.setSize(200, 200);
    NodeRealizer shape = new ShapeBase();
    shape.setBounds(35, 35, 30, 30);
    InteractionController controller = new InteractionController(canvas);
    controller.addShape(shape);

    controller.onEvent(new ChannelEvent(this, 0));
    // The shape has not moved since it was added, so the first event repaints nothing.
    assertNull(repainted[0]);
    shape.moveBy(100, 0);
    controller.onEvent(new ChannelEvent(this, 0));
    // The old box (35, 35, 30, 30) and the new box (135, 35, 30, 30) together span 130 x 30; grown
    // by 10 on each side, that gives (25, 25, 150, 50).
    assertEquals(new Rectangle2D.Double(25, 25, 150, 50), repainted[0]);
  }

  @Test
  void theEndOfADragResetsTheHandlerOnlyForWhatItCarries() {
    DragHandler handler = new DragHandler();
    NodeRealizer node = new ShapeBase();
    handler.source = "view";
    handler.dragged = node;

    // A listener for a different shape with false leaves the dragged node in place.
    handler.createListener(new ShapeBase(), false).dragDropEnd(null);
    assertEquals(node, handler.dragged);
    // With true, the source is cleared, but dragged is kept because the listener does not carry
    // that node.
    handler.createListener(null, true).dragDropEnd(null);
    assertNull(handler.source);
    assertEquals(node, handler.dragged);
    handler.source = "view";
    // Only the listener that carries the dragged node itself, with true, clears both fields.
    handler.createListener(node, true).dragDropEnd(null);
    assertNull(handler.source);
    assertNull(handler.dragged);
  }
}
