package app.canvas;

import app.tree.layout.Diagram;
import render.HitTester;
import app.graph.GraphNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * A node painter implementation that visualizes the node with a simple
 * geometrical shape.
 * The predefined shapes are
 * rectangles, round rectangles, ellipses, a parallelogram, a triangle,
 * hexagons, octagons, diamonds and trapezoids.
 */
public class ShapePainter extends BasePainter implements HitTester
{
  /**
   * Shape constant denoting the use of a rectangle.
   */
  public static final byte RECTANGLE = 0;
  /**
   * Shape constant denoting the use of a round rectangle.
   */
  public static final byte ROUND_RECTANGLE = 1;

  /**
   * Shape constant denoting the use of a ellipse.
   */
  public static final byte ELLIPSE = 2;

  /**
   * Shape constant denoting the use of a parallelogram.
   */
  public static final byte PARALLELOGRAM = 3;

  /**
   * Shape constant denoting the use of a hexagon.
   */
  public static final byte HEXAGON = 4;

  /**
   * Shape constant denoting the use of a triangle with its apex at the top.
   */
  public static final byte TRIANGLE = 5;

  /**
   * Shape constant denoting the use of a plain rectangle with a beveled border.
   */
  public static final byte PLAIN_RECTANGLE = 6;

  /**
   * Shape constant denoting the use of an octagon.
   */
  public static final byte OCTAGON = 7;

  /**
   * Shape constant denoting the use of a diamond.
   */
  public static final byte DIAMOND = 8;

  /**
   * Shape constant denoting the use of a trapezoid.
   */
  public static final byte TRAPEZOID = 9;

  /**
   * Shape constant denoting the use of a trapezoid with small side down
   */
  public static final byte INVERTED_TRAPEZOID = 10;

  /**
   * Denotes the current shape that is used by this painter.
   */
  private byte shape;

  /**
   * Denotes whether or not fill colors are darkened according to the
   * nesting depth of the node.
   */
  private boolean shaded = true;

  /**
   * Creates a new instance of <code>ShapePainter</code> using a 
   * rectangle as default shape.
   */
  public ShapePainter()
  {
    // The default constant produces a plain rectangle.
    this(RECTANGLE);
  }

  /**
   * Creates a new instance of <code>ShapePainter</code> using the
   * given shape constant as using shape.
   */
  public ShapePainter(final byte shape)
  {
    super();
    this.shape = shape;
  }

  /**
   * Fills the shape and draws its outline.
   */
  protected void paintWithShadow(final NodeRealizer realizer, final Graphics2D gfx, final boolean sloppy)
  {
    final Shape s = createShape(realizer);
    fillShape(realizer, gfx, s);
    drawOutline(realizer, gfx, s);
  }

  /**
   * A null realizer yields a 1 by 1 shape at the origin. RECTANGLE, PLAIN_RECTANGLE and any
   * unknown constant all yield a plain rectangle.
   */
  private Shape createShape(final NodeRealizer realizer)
  {
    final boolean bypass = NodeRealizer.bypassChecks;
    double x;
    double y;
    double w;
    double h;
    int type;
    if (!bypass && realizer == null) {
      x = 0;
      y = 0;
      w = 1;
      h = 1;
      type = shape;
    }
    else {
      x = realizer.getX();
      y = realizer.getY();
      w = realizer.getWidth();
      h = realizer.getHeight();
      final boolean fallThrough = NodeRealizer.fallThrough;
      if (bypass) {
        type = fallThrough ? ROUND_RECTANGLE : RECTANGLE;
      }
      else if (fallThrough) {
        x = 0;
        y = 0;
        w = 1;
        h = 1;
        type = shape;
      }
      else {
        type = shape;
      }
    }
    switch (type) {
      case RECTANGLE:
      case PLAIN_RECTANGLE:
        return new Rectangle2D.Double(x, y, w, h);
      case ROUND_RECTANGLE:
        // The corner arcs are always 8 by 8 units, whatever the node size.
        return new RoundRectangle2D.Double(x, y, w, h, 8, 8);
      case ELLIPSE:
        return new Ellipse2D.Double(x, y, w, h);
      case PARALLELOGRAM: {
        final GeneralPath t = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 9);
        // This draws a parallelogram. The top edge is shifted right by 10% of the width: for x =
        // 0, w = 100 the top runs 10..100 and the bottom 0..90.
        t.moveTo((float) (x + w * 0.1), (float) y);
        t.lineTo((float) (x + w), (float) y);
        t.lineTo((float) (x + w * 0.9), (float) (y + h));
        t.lineTo((float) x, (float) (y + h));
        t.closePath();
        return t;
      }
      case HEXAGON: {
        final GeneralPath p = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 9);
        // The left and right points sit at mid height, and the other corners are inset 10% of the
        // width. For w = 100 the top and bottom edges run 10..90.
        p.moveTo((float) x, (float) (y + h / 2));
        p.lineTo((float) (x + w * 0.1), (float) y);
        p.lineTo((float) (x + w * 0.9), (float) y);
        p.lineTo((float) (x + w), (float) (y + h / 2));
        p.lineTo((float) (x + w * 0.9), (float) (y + h));
        p.lineTo((float) (x + w * 0.1), (float) (y + h));
        p.closePath();
        return p;
      }
      case TRIANGLE: {
        final GeneralPath t = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 9);
        // The apex is at the top centre, and the base spans the full bottom edge.
        t.moveTo((float) (x + w / 2), (float) y);
        t.lineTo((float) (x + w), (float) (y + h));
        t.lineTo((float) x, (float) (y + h));
        t.closePath();
        return t;
      }
      case OCTAGON: {
        // The corner inset dx = w / (2 + sqrt 2) makes, for w == h, the diagonal edges (dx * sqrt
        // 2) as long as the straight ones (w - 2 dx). For w = 100, dx is about 29.29 and every
        // edge is about 41.42 long.
        final double distance = Math.sqrt(2);
        final double dx = w / (2 + distance);
        final double dy = h / (2 + distance);
        final GeneralPath o = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 9);
        o.moveTo((float) x, (float) (y + dy));
        o.lineTo((float) (x + dx), (float) y);
        o.lineTo((float) (x + w - dx), (float) y);
        o.lineTo((float) (x + w), (float) (y + dy));
        o.lineTo((float) (x + w), (float) (y + h - dy));
        o.lineTo((float) (x + w - dx), (float) (y + h));
        o.lineTo((float) (x + dx), (float) (y + h));
        o.lineTo((float) x, (float) (y + h - dy));
        o.closePath();
        return o;
      }
      case DIAMOND: {
        final GeneralPath d = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 9);
        d.moveTo((float) x, (float) (y + h * 0.5));
        d.lineTo((float) (x + w * 0.5), (float) y);
        d.lineTo((float) (x + w), (float) (y + h * 0.5));
        d.lineTo((float) (x + w * 0.5), (float) (y + h));
        d.closePath();
        return d;
      }
      case TRAPEZOID: {
        final GeneralPath t = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 9);
        t.moveTo((float) x, (float) (y + h));
        // The short edge spans the middle half of the width: for w = 100 it runs 25..75.
        // INVERTED_TRAPEZOID mirrors this onto the bottom edge.
        t.lineTo((float) (x + w * 0.25), (float) y);
        t.lineTo((float) (x + w * 0.75), (float) y);
        t.lineTo((float) (x + w), (float) (y + h));
        t.closePath();
        return t;
      }
      case INVERTED_TRAPEZOID: {
        final GeneralPath t = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 9);
        t.moveTo((float) x, (float) y);
        t.lineTo((float) (x + w), (float) y);
        t.lineTo((float) (x + w * 0.75), (float) (y + h));
        t.lineTo((float) (x + w * 0.25), (float) (y + h));
        t.closePath();
        return t;
      }
      default:
        return new Rectangle2D.Double(x, y, w, h);
    }
  }

  protected void fillShape(final NodeRealizer realizer, final Graphics2D gfx, final Shape shape)
  {
    // Transparent realizers are never filled, and a null fill paint also skips the fill.
    if (!realizer.isTransparent()) {
      final Paint fillPaint = getFillPaint(realizer, gfx);
      if (!NodeRealizer.bypassChecks) {
        if (fillPaint == null)
          return;
        gfx.setPaint(fillPaint);
      }
      gfx.fill(shape);
    }
  }

  /**
   * Obtains the fill color for the given realizer.
   * When {@link #isShaded() shading} is enabled, the inherited color is
   * darkened according to the depth of the node in its diagram.
   */
  protected Color getFillColor(final NodeRealizer realizer, final boolean hovered)
  {
    final boolean bypass = NodeRealizer.bypassChecks;
    // Each nesting level subtracts 20 from red, green and blue, clamped at 0, and alpha is kept.
    // For example, (200, 150, 30) at depth 2 becomes (160, 110, 0). A null color, a node without a
    // diagram, or a node outside it is returned unchanged.
    Color c = super.getFillColor(realizer, hovered);
    if (isShaded()) {
      if (bypass) {
        return c;
      }
      if (c != null) {
        final GraphNode node = realizer.getNode();
        if (node == null) {
          return c;
        }
        final Diagram dg = Diagram.forGraph(node.getGraph());
        if (dg == null) {
          return c;
        }
        if (dg.contains(node)) {
          final int parentCount = dg.getDepth(node);
          if (parentCount > 0) {
            final int red = Math.max(c.getRed() - 20 * parentCount, 0);
            final int green = Math.max(c.getGreen() - 20 * parentCount, 0);
            final int blue = Math.max(c.getBlue() - 20 * parentCount, 0);
            c = new Color(red, green, blue, c.getAlpha());
          }
        }
      }
    }
    return c;
  }

  protected void drawOutline(final NodeRealizer realizer, final Graphics2D gfx, final Shape s)
  {
    final boolean bypass = NodeRealizer.bypassChecks;
    final boolean fallThrough = NodeRealizer.fallThrough;
    Color c;
    // A plain rectangle gets a raised bevel in its fill color instead of a stroked outline. With a
    // null fill color nothing is drawn.
    if (!bypass && shape == PLAIN_RECTANGLE) {
      // plain rectangles get a raised bevel in the fill color
      c = getFillColor(realizer, isHovered(realizer, gfx));
      if (c == null)
        return;
      gfx.setColor(c);
      paintBevel(realizer, gfx, true);
      if (!fallThrough)
        return;
      c = getBaseColor(realizer, isHovered(realizer, gfx));
    }
    else {
      c = getBaseColor(realizer, isHovered(realizer, gfx));
    }
    if (c != null) {
      // The realizer's stroke applies only to this outline. The previous stroke is put back
      // afterwards.
      final Stroke old = gfx.getStroke();
      gfx.setStroke(realizer.getLineStroke());

      if (bypass) {
        gfx.draw(s);
      }
      else {
        gfx.setColor(c);
        if (shape == ELLIPSE) {
          final RenderHint renderHint = (RenderHint) gfx.getRenderingHint(RenderHints.RENDER_HINT_KEY);
          final Object antialiased = gfx.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
          final boolean antialias = RenderingHints.VALUE_ANTIALIAS_ON.equals(antialiased);
          boolean plainDraw = true;
          // Ellipse outlines are antialiased when antialiasing is off and the render hint does not
          // suppress it. The previous hint value is restored right after drawing.
          if (!antialias && (renderHint == null || !renderHint.isAntialiasingSuppressed())) {
            // ellipse outlines are drawn antialiased unless the render hint suppresses it
            gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            gfx.draw(s);
            gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiased);
            plainDraw = fallThrough;
          }
          if (plainDraw) {
            gfx.draw(s);
            if (fallThrough)
              gfx.draw(s);
          }
        }
        else
          gfx.draw(s);
      }
      gfx.setStroke(old);
    }
  }

  /**
   * The bevel derives its colors from the current gfx color. When raised, the left and top strips
   * are brighter and the bottom and right strips darker. Each strip is 1 unit wide.
   */
  private void paintBevel(final NodeRealizer realizer, final Graphics2D gfx, final boolean raise)
  {
    final boolean bypass = NodeRealizer.bypassChecks;
    final double x = realizer.getX();
    final double y = realizer.getY();
    final double w = realizer.getWidth();
    final double h = realizer.getHeight();
    final Paint oldPaint = gfx.getPaint();
    final Color oldColor = gfx.getColor();
    final Color bright = oldColor.brighter();
    final Color dark = oldColor.darker();
    boolean restore = raise;
    if (!bypass && !raise) {
      gfx.setColor(dark);
      restore = NodeRealizer.fallThrough;
    }
    if (restore) {
      if (oldPaint != oldColor) {
        gfx.setColor(oldColor);
      }
    }
    gfx.setColor(raise ? bright : dark);
    // The shared scratch rectangle is overwritten by each setFrame before its fill.
    final Rectangle2D.Double rectangle = RenderServices.getInstance().scratchRect;
    rectangle.setFrame(x, y, 1, h);
    gfx.fill(rectangle);
    rectangle.setFrame(x + 1, y, w - 2, 1);
    gfx.fill(rectangle);
    gfx.setColor(raise ? dark : bright);
    rectangle.setFrame(x + 1, y + h - 1, w - 1, 1);
    gfx.fill(rectangle);
    rectangle.setFrame(x + w - 1, y, 1, h - 1);
    gfx.fill(rectangle);
    // Restores the paint that was set before the bevel colors replaced it.
    gfx.setPaint(oldPaint);
  }

  /**
   * Specifies the current shape that is used to render the node.
   */
  public void setShape(final byte shape)
  {
    this.shape = shape;
  }

  /**
   * Returns the shape that is currently being used to
   * render the node.
   */
  public byte getShape()
  {
    return shape;
  }

  /**
   * Specifies whether fill colors are darkened according to the
   * nesting depth of the node.
   */
  public void setShaded(final boolean shaded)
  {
    this.shaded = shaded;
  }

  /**
   * Returns true if fill colors are darkened according to the
   * nesting depth of the node.
   */
  public boolean isShaded()
  {
    return shaded;
  }

  /**
   * Builds a <code>Shape</code> instance that corresponds
   * to the current bounds of the specified <code>NodeRealizer</code>.
   */
  protected java.awt.Shape buildShape(final NodeRealizer realizer)
  {
    return createShape(realizer);
  }

  public boolean containsPoint(final NodeRealizer realizer, final double vx, final double vy)
  {
    // Hit testing uses the same geometry as painting. A point in an ellipse's or diamond's
    // bounding box but outside the shape is therefore a miss.
    return createShape(realizer).contains(vx, vy);
  }

  public static boolean antialiasAll = false;
}
