package app.canvas;

import render.HitTester;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * A node painter that renders a scalable {@link GeneralPath} on the node.
 * The path is given in unit coordinates and scaled to the node's bounds.
 */
public class PathNodePainter extends BasePainter implements HitTester {

  /**
   * The path is in unit coordinates, where 0..1 spans the node's width and height.
   */
  private final GeneralPath path;

  public static int pathCount;

  public PathNodePainter(final GeneralPath path) {
    this.path = path;
  }

  @Override
  protected void paintWithShadow(final NodeRealizer r, final Graphics2D gfx, final boolean paintShadow) {
    // scale the unit path to the node's bounds
    final AffineTransform at = new AffineTransform();
    // Translating before scaling maps a unit point (u, v) to (x+u*w, y+v*h). For a node at (10,
    // 20) of size 40x30, (0.5, 0.5) maps to (30, 35).
    at.translate(r.getX(), r.getY());
    at.scale(r.getWidth(), r.getHeight());

    final Shape s;
    // The path is locked while it is read, for the sake of other code that synchronizes on the
    // same instance.
    synchronized (path) {
      s = path.createTransformedShape(at);
    }

    boolean apply = applyFillPaint(r, gfx);
    if (!NodeRealizer.shortCircuit) {
      if (apply) {
        // fill
        gfx.fill(s);
      }
      apply = applyLinePaint(r, gfx);
    }
    if (apply) {
      // outline
      gfx.draw(s);
    }
  }

  @Override
  protected Color getFillColor(final NodeRealizer r, final boolean hovered) {
    // the hover state is ignored
    return super.getFillColor(r, false);
  }

  @Override
  public boolean containsPoint(final NodeRealizer r, final double x, final double y) {
    // This reverses the scaling in paintWithShadow. A zero width or height yields infinite or NaN
    // unit coordinates.
    return path.contains((x - r.getX()) / r.getWidth(), (y - r.getY()) / r.getHeight());
  }
}
