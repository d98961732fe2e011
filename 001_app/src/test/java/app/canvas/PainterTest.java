/*
 * Renders node realizers with each painter onto a small image and checks pixel colours and hit
 * tests. It also checks port handle painting and how a port handle finds its border.
 */
package app.canvas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.GraphNode;
import app.tree.layout.Diagram;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;
import render.NodePainter;

class PainterTest {

  static {
    System.setProperty("java.awt.headless", "true");
  }

  private static final Color FILL = new Color(200, 150, 30);
  private static final Color LINE = new Color(10, 20, 160);

  /** Paints a 40 x 40 node at (10, 10) through the painter onto white. */
  private static BufferedImage paint(BaseNode node) {
    // The node covers x and y from 10 to 50, on a 60 x 60 white image.
    node.setBounds(10, 10, 40, 40);
    node.setFillColor(FILL);
    node.setLineColor(LINE);
    BufferedImage img = new BufferedImage(60, 60, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, 60, 60);
    node.paint(g);
    g.dispose();
    return img;
  }

  private static Color at(BufferedImage img, int x, int y) {
    return new Color(img.getRGB(x, y), true);
  }

  @Test
  void shapePainterFillsWithTheFillColorAndOutlinesWithTheLineColor() {
    BufferedImage rect = paint(new BaseNode(new ShapePainter(ShapePainter.RECTANGLE)));
    assertEquals(FILL, at(rect, 30, 30));
    // The outline is drawn at the box edges, x 10 and the corner (50, 50).
    assertEquals(LINE, at(rect, 10, 30));
    assertEquals(LINE, at(rect, 50, 50));

    BaseNode ellipse = new BaseNode(new ShapePainter(ShapePainter.ELLIPSE));
    BufferedImage img = paint(ellipse);
    assertEquals(FILL, at(img, 30, 30));
    // (12, 12) lies inside the bounding box but outside the ellipse, so it stays white and is not
    // contained.
    assertEquals(Color.WHITE, at(img, 12, 12));
    assertTrue(ellipse.contains(30, 30));
    assertFalse(ellipse.contains(12, 12));
  }

  @Test
  void shapePainterDarkensNestedNodesByDepth() {
    GraphView view = new GraphView();
    GraphNode outer = view.createNode();
    GraphNode inner = view.createNodeFrom(new BaseNode(new ShapePainter()));
    // Making inner a child of outer gives it a depth of one.
    new Diagram(view).setParentNode(inner, outer);
    BufferedImage img = paint((BaseNode) view.getRealizer(inner));
    // At depth one, each channel of the fill (200, 150, 30) is darkened by 20.
    assertEquals(new Color(180, 130, 10), at(img, 30, 30));
  }

  @Test
  void shadowNodePainterPaintsTheFillColorInsideARoundedLineColorBorder() {
    BaseNode node = new BaseNode(new ShadowNodePainter());
    BufferedImage img = paint(node);
    assertEquals(FILL, at(img, 30, 45));
    assertEquals(LINE, at(img, 12, 30));
    // The rounded corner leaves (10, 10) white, and (10.2, 10.2) is not contained even though it
    // lies inside the box.
    assertEquals(Color.WHITE, at(img, 10, 10));
    assertTrue(node.contains(30, 30));
    assertFalse(node.contains(10.2, 10.2));
  }

  @Test
  void pathNodePainterScalesItsUnitPathToTheNode() {
    GeneralPath triangle = new GeneralPath();
    triangle.moveTo(0, 1);
    triangle.lineTo(0.5f, 0);
    triangle.lineTo(1, 1);
    triangle.closePath();
    // The unit triangle is scaled to the 40 x 40 box: apex at (30, 10), base along y 50 from x 10
    // to 50.
    BaseNode node = new BaseNode(new PathNodePainter(triangle));
    BufferedImage img = paint(node);
    assertEquals(FILL, at(img, 30, 40));
    // (30, 50) lies on the base, so it gets the line colour, while (30, 40) lies inside the
    // triangle.
    assertEquals(LINE, at(img, 30, 50));
    assertEquals(Color.WHITE, at(img, 12, 12));
    assertTrue(node.contains(30, 40));
    assertFalse(node.contains(12, 12));
  }

  /** A 10 x 10 port handle at the centre (50, 50) of a 100 x 100 node. */
  private static View handle() {
    ShapeBase node = new ShapeBase();
    node.setBounds(0, 0, 100, 100);
    node.setFillColor(FILL);
    View port = new View();
    node.addPort(port);
    return port;
  }

  @Test
  void portHandleIsFilledPlainAndDarkenedOnlyWhenSelected() {
    View port = handle();
    for (boolean selected : new boolean[] {false, true}) {
      port.setSelected(selected);
      // The image is not cleared first, so only the handle pixel at the centre is checked.
      BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = img.createGraphics();
      port.paint(g);
      g.dispose();
      assertEquals(selected ? FILL.darker() : FILL, at(img, 50, 50));
    }
  }

  @Test
  void portHandleFindsItsBorderFromEitherEndOfASegment() {
    View port = handle();
    Point2D hit = new Point2D.Double();
    // From the centre outward, the segment crosses the 10-wide handle at x 55, half the width past
    // 50.
    assertTrue(port.findIntersection(50, 50, 100, 50, hit));
    assertEquals(55, hit.getX(), 0.2);
    // The same border is found with the segment reversed, coming in from the left at x 45.
    assertTrue(port.findIntersection(0, 50, 50, 50, hit));
    assertEquals(45, hit.getX(), 0.2);
  }
}
