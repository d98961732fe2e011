/*
 * Draws and hit-tests a rectangular node handle whose bounds come from a View's location, a size
 * and an origin ratio. computeBounds places the rectangle so that the location sits at the origin
 * fraction of its width and height, and containsPoint, includeBounds and paintBorder all work from
 * the view's bounds. paint saves the graphics state, lets paintFill and paintOutline set paint,
 * color and stroke through the overridable resolve and get methods, draws the frame and the
 * highlight border, then restores the state. locateBoundary bisects a segment against
 * view.contains to find where it crosses the edge. The static NodeRealizer.active and
 * NodeRealizer.strict flags change how validation and drawing behave.
 */
package app.canvas;

import app.geom.Bounds2D;
import app.geom.GeometryUtil;
import app.geom.Size;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class HandleShape
  implements View.Hook, View.Marker, View.Painter, View.Selectable, View.Boundable
{
  private static final double DEFAULT_SIZE = 10.0D;
  private static final double DEFAULT_RATIO = 0.5D;
  /**
   * Defaults to a 10 by 10 handle, which computeBounds reads through getSize.
   */
  private Size size = new Size(DEFAULT_SIZE, DEFAULT_SIZE);
  /**
   * Fractions of the size. The default of 0.5 on both axes centers the bounds on the view's
   * location.
   */
  private GeometryUtil origin = new GeometryUtil(DEFAULT_RATIO, DEFAULT_RATIO);
  
  public Size getSize()
  {
    return this.size;
  }
  
  /**
   * Zero is accepted on both axes. Negative, NaN or infinite values fail when the active flag is
   * clear.
   */
  private static boolean isValidSize(Size size)
  {
    boolean active = NodeRealizer.active;
    if (!active && size == null) {
      return false;
    }
    double width = size.getWidth();
    if (active) {
      return width != 0.0D;
    }
    if (width < 0.0D || Double.isNaN(width) || Double.isInfinite(width)) {
      return false;
    }
    double height = size.getHeight();
    return !(height < 0.0D || Double.isNaN(height) || Double.isInfinite(height));
  }
  
  public void setSize(Size size)
  {
    // When the active flag is clear, an invalid size throws before the field is replaced. The
    // later throw depends on NodeRealizer.strict and runs after the assignment.
    boolean valid = isValidSize(size);
    if (!NodeRealizer.active)
    {
      if (!valid) {
        throw new IllegalArgumentException();
      }
      this.size = size;
      valid = NodeRealizer.strict;
    }
    if (valid) {
      throw new IllegalArgumentException();
    }
  }
  
  public void setSize(double width, double height)
  {
    setSize(new Size(width, height));
  }
  
  public GeometryUtil getOrigin()
  {
    return this.origin;
  }
  
  /**
   * An infinite ratio also fails here, because it lies outside the range check below.
   */
  private static boolean isValidOrigin(GeometryUtil origin)
  {
    boolean active = NodeRealizer.active;
    if (!active && origin == null) {
      return false;
    }
    double x = origin.getX();
    if (active) {
      return x != 0.0D;
    }
    // both ratios must lie within [0, 1]
    if (x < 0.0D || x > 1.0D || Double.isNaN(x)) {
      return false;
    }
    double y = origin.getY();
    return !(y < 0.0D || y > 1.0D || Double.isNaN(y));
  }
  
  public void setOrigin(GeometryUtil origin)
  {
    boolean valid = isValidOrigin(origin);
    if (!NodeRealizer.active)
    {
      if (!valid) {
        throw new IllegalArgumentException();
      }
      this.origin = origin;
      valid = NodeRealizer.strict;
    }
    if (valid) {
      throw new IllegalArgumentException();
    }
  }
  
  public void setOrigin(double x, double y)
  {
    setOrigin(new GeometryUtil(x, y));
  }
  
  public boolean containsPoint(View view, double x, double y)
  {
    // Hit testing uses only the rectangular bounds, so every point inside the rectangle counts.
    return view.getBounds().containsPoint(x, y);
  }
  
  public boolean locateBoundary(View view, double x1, double y1, double x2, double y2, Point2D hit)
  {
    boolean active = NodeRealizer.active;
    boolean isStrict = NodeRealizer.strict;
    boolean inside = view.contains(x1, y1);
    if (active) {
      return inside;
    }
    // If both endpoints lie on the same side of the shape, no crossing is searched for. The
    // endpoint is stored and false is returned.
    if (inside)
    {
      if (view.contains(x2, y2))
      {
        hit.setLocation(x2, y2);
        return false;
      }
    }
    else if (!view.contains(x2, y2))
    {
      hit.setLocation(x1, y1);
      return false;
    }
    double distance = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    // An overflowing or NaN length would make the loop misbehave, so the start point is used as
    // the hit.
    if (Double.isNaN(distance) || Double.isInfinite(distance))
    {
      hit.setLocation(x1, y1);
      return true;
    }
    // Start at the midpoint. Each pass halves the offset and moves toward (x2, y2) while the probe
    // lies on the same side as (x1, y1), back otherwise. A length of 10 takes seven halvings to
    // reach 0.078125.
    double dx = (x2 - x1) / 2.0D;
    double dy = (y2 - y1) / 2.0D;
    double x = x1 + dx;
    double y = y1 + dy;
    // bisect the segment until the step is small enough
    while (distance > 0.1D)
    {
      distance /= 2.0D;
      dx /= 2.0D;
      dy /= 2.0D;
      boolean contained = view.contains(x, y);
      if (isStrict) {
        return contained;
      }
      if (contained == inside)
      {
        x += dx;
        y += dy;
      }
      else
      {
        x -= dx;
        y -= dy;
      }
    }
    // The stored hit is the probe position after the last halving, not a point checked for exact
    // containment.
    hit.setLocation(x, y);
    return true;
  }
  
  public void paint(View view, Graphics2D gfx)
  {
    boolean active = NodeRealizer.active;
    // The state is saved first so that the fill, outline and border setters do not leak into later
    // drawing on the same Graphics2D.
    Stroke oldStroke = gfx.getStroke();
    Paint oldPaint = gfx.getPaint();
    Color oldColor = gfx.getColor();
    NodeRealizer realizer = view.getRealizer();
    Rectangle2D frame = View.getFrame(view);
    boolean filled = paintFill(realizer, view, gfx);
    if (active)
    {
      if (filled) {
        gfx.draw(frame);
      }
    }
    else
    {
      if (filled) {
        gfx.fill(frame);
      }
      if (paintOutline(realizer, view, gfx)) {
        gfx.draw(frame);
      }
    }
    // The border is drawn after the fill and the outline, so it appears on top of both.
    paintBorder(realizer, view, gfx);
    
    gfx.setColor(oldColor);
    
    gfx.setPaint(oldPaint);
    gfx.setStroke(oldStroke);
  }
  
  protected void paintBorder(NodeRealizer realizer, View view, Graphics2D gfx)
  {
    boolean active = NodeRealizer.active;
    if ((!active ? (View.isHighlighted(view, gfx)) : true))
    {
      Bounds2D bounds = view.getBounds();
      RenderServices renderer = RenderServices.getInstance();
      // The shared rectangle from RenderServices is overwritten on each call instead of allocating
      // a new one. For bounds of (95, 45, 10, 10) it becomes (93, 43, 14, 14), a margin of 2 on
      // every side.
      Rectangle2D.Double r = renderer.rect;
      r.setFrame(bounds.getX() - 2.0D, bounds.getY() - 2.0D, bounds.getWidth() + 4.0D, bounds.getHeight() + 4.0D);
      Color color = resolveColor(realizer, view, true);
      if (!active) {
        color = color != null ? color : Color.BLACK;
      }
      gfx.setColor(color);
      gfx.setStroke(Strokes.highlight);
      gfx.draw(r);
    }
  }
  
  protected boolean paintFill(NodeRealizer realizer, View view, Graphics2D gfx)
  {
    Paint paint = fillPaint(realizer, view, View.isHighlighted(view, gfx));
    if (NodeRealizer.active) {
      return true;
    }
    // A null paint means nothing is filled, so paint skips gfx.fill.
    if (paint == null) {
      return false;
    }
    gfx.setPaint(paint);
    return true;
  }
  
  protected Paint fillPaint(NodeRealizer realizer, View view, boolean selected)
  {
    return resolvePaint(realizer, selected);
  }
  
  protected Paint resolvePaint(NodeRealizer realizer, boolean selected)
  {
    Color color = realizer.getFillColor();
    if (!realizer.isFilled() || NodeRealizer.active || color == null || !selected) {
      return color;
    }
    // A selected, filled realizer's fill color is darkened; otherwise the color is returned as is,
    // possibly null.
    return color.darker();
  }
  
  protected boolean paintOutline(NodeRealizer realizer, View view, Graphics2D gfx)
  {
    boolean selected = View.isHighlighted(view, gfx);
    // An outline is drawn only when both a color and a stroke resolve. Their values are left set
    // on gfx for the draw call in paint.
    Color color = resolveColor(realizer, view, selected);
    if (color != null)
    {
      Stroke stroke = resolveStroke(realizer, view, selected);
      if (NodeRealizer.active) {
        return true;
      }
      if (stroke == null) {
        return false;
      }
      gfx.setColor(color);
      gfx.setStroke(stroke);
      return true;
    }
    return false;
  }
  
  protected Stroke resolveStroke(NodeRealizer realizer, View view, boolean selected)
  {
    return getStroke(realizer, selected);
  }
  
  protected Stroke getStroke(NodeRealizer realizer, boolean selected)
  {
    return realizer.getLineStroke();
  }
  
  protected Color resolveColor(NodeRealizer realizer, View view, boolean selected)
  {
    return getColor(realizer, selected);
  }
  
  protected Color getColor(NodeRealizer realizer, boolean selected)
  {
    Color color = realizer.getLineColor();
    if (NodeRealizer.active) {
      return color;
    }
    // A missing line color falls back to black when the active flag is clear.
    return color != null ? color : Color.BLACK;
  }
  
  public Bounds2D computeBounds(View view)
  {
    GeometryUtil center = view.getLocation();
    Size size = getSize();
    double width = size.getWidth();
    double height = size.getHeight();
    GeometryUtil origin = getOrigin();
    // The origin ratio is scaled by the size and subtracted from the location. For a location of
    // (100, 50), a size of 10 by 10 and an origin of 0.5, the result is (95, 45, 10, 10).
    return new Bounds2D(center.getX() - width * origin.getX(), center.getY() - height * origin.getY(), width, height);
  }
  
  public void includeBounds(View view, Rectangle2D region)
  {
    boolean active = NodeRealizer.active;
    Bounds2D bounds = view.getBounds();
    if (!active)
    {
      // A region with no width is treated as empty and replaced by this view's bounds. Otherwise
      // it grows to take in both the top-left and the bottom-right corners.
      if (region.getWidth() <= 0.0D)
      {
        region.setFrame(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        if (!NodeRealizer.strict) {
          return;
        }
      }
      region.add(bounds.getX(), bounds.getY());
    }
    region.add(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight());
  }
  
  public static int count = 0; }
