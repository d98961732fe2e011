package app.canvas;

import render.HitTester;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * A node painter that paints nodes either as plain rectangles or as rounded
 * rectangles with a gloss effect and an optional drop shadow.
 */
public class ShadowNodePainter extends BasePainter implements HitTester {

  public static final String SHADOW_PAINTING =
    "y.view.ShadowNodePainter.SHADOW_PAINTING";

  /**
   * Defaults are set in the constructor: corner offset 3 and inset radius 2.
   */
  private double offset;
  private double radius;
  private boolean filled;
  private Color shadowColor;

  public static boolean highQuality;

  public ShadowNodePainter() {
    this.offset = 3;
    this.radius = 2;
    this.shadowColor = ShadowDefaults.DEFAULT_COLOR;
  }

  protected void paintWithShadow(final NodeRealizer r, final Graphics2D gfx, final boolean paintShadow) {
    // Under shortCircuit, only the shadowed mode paints anything, and it paints only the rounded
    // form.
    if (NodeRealizer.shortCircuit) {
      if (paintShadow)
        paintRoundedShadow(r, gfx);
      return;
    }

    // The shadowed mode paints a plain rectangle. The rounded form is added on top only when
    // outlineOnly is set.
    if (paintShadow) {
      paintRectangle(r, gfx);
      if (!NodeRealizer.outlineOnly)
        return;
    }
    paintRoundedShadow(r, gfx);
  }

  /**
   * Paints the node as a plain rectangle.
   */
  private void paintRectangle(final NodeRealizer r, final Graphics2D gfx) {
    // Bounds are truncated to ints for fillRect and drawRect, so x=10.7 is painted at 10.
    final Rectangle2D.Double b = r.getBounds();

    boolean apply = applyFillPaint(r, gfx);
    if (!NodeRealizer.shortCircuit) {
      if (apply) {
        // fill
        gfx.fillRect((int) b.x, (int) b.y, (int) b.width, (int) b.height);
      }
      apply = applyLinePaint(r, gfx);
    }
    // Under shortCircuit, the outline is drawn exactly when applyFillPaint reported the node as
    // transparent, using whatever paint is already set.
    if (apply) {
        // outline
        gfx.drawRect((int) b.x, (int) b.y, (int) b.width, (int) b.height);
    }
  }

  /**
   * Paints the node as a rounded rectangle with a gloss effect, preceded by
   * a drop shadow if one should be drawn.
   */
  private void paintRoundedShadow(final NodeRealizer r, final Graphics2D gfx) {
    final boolean sc = NodeRealizer.shortCircuit;
    final boolean outlineOnly = NodeRealizer.outlineOnly;
    final Rectangle2D b = r.getBounds();
    final double offset = computeOffset(r);
    // The drop shadow's blur is offset plus radius, which is 5 with the defaults.
    final double radius = computeRadius(r);
    final boolean drawShadow = ShadowDefaults.shouldPaint(r, gfx, computeFilled(r));
    if (!sc && drawShadow) {
      final float x = (float) b.getX();
      final float y = (float) b.getY();
      final float width = (float) b.getWidth();
      final float height = (float) b.getHeight();
      final ShadowDefaults shadowRenderer;
      // The renderer is obtained from the shared services instance, so its color and blur are set
      // before every paint.
      shadowRenderer = RenderServices.getInstance().shadowRenderer;
      shadowRenderer.setColor(computeShadowColor(r));
      shadowRenderer.setRadius(offset + radius);
      shadowRenderer.paint(gfx, x, y, width, height);
    }

    // in the short-circuit case the shadow flag takes the place of the hover state
    final boolean hovered = sc ? drawShadow : isHovered(r, gfx);
    final Color fillColor = getFillColor(r, hovered);
    final Color lineColor = getBaseColor(r, hovered);
    if (!sc && fillColor != null) {
      // lower half in the plain color
      final GeneralPath path = new GeneralPath(Path2D.WIND_NON_ZERO, 32);
      // The lower half starts 1 pixel above the middle and is 1 pixel taller, so it overlaps the
      // upper half. For height 40 it covers y+19 to y+40 while the upper half covers y to y+20.
      createBottomRoundedPath(path,
              b.getX(),
              b.getY() + b.getHeight() * 0.5 - 1,
              b.getWidth(),
              b.getHeight() * 0.5 + 1,
              offset
      );
      gfx.setColor(fillColor);
      gfx.fill(path);

      // upper half blended with the gradient color
      createTopRoundedPath(path,
              b.getX(),
              b.getY(),
              b.getWidth(),
              b.getHeight() * 0.5,
              offset
      );
      // A missing gradient color falls back to white. The 0.75 blend then means 75% white and 25%
      // fill color.
      Color gradient = getSecondaryColor(r, hovered);
      if (gradient == null)
        gradient = Color.WHITE;

      if (isGradientEnabled(gfx)) {
        gfx.setPaint(new GradientPaint(
          (float) b.getX(),
          (float) (b.getY() - 1),
          blendColors(gradient, fillColor, 0.75F),
          (float) b.getX(),
          (float) (b.getY() + b.getHeight() * 0.5 + 1),
          blendColors(gradient, fillColor, 0.2F)
        ));
        // setColor replaces the gradient set just above, so in outlineOnly mode the upper half is
        // filled flat.
        if (outlineOnly)
          gfx.setColor(blendColors(gradient, fillColor, 0.75F));
      } else
        gfx.setColor(blendColors(gradient, fillColor, 0.75F));
      gfx.fill(path);
      // The inner rectangle is inset by radius on every side with a corner of offset minus radius,
      // which gives an inset of 2 and a corner of 1 with the defaults.
      createRoundedRect(path,
        b.getX() + radius,
        b.getY() + radius,
        b.getWidth() - radius - radius,
        b.getHeight() - radius - radius,
        offset - radius
      );

      // wide blended border first, then a thin border on top
      final Stroke stroke = new BasicStroke(2.0F);
      // A null line color falls back to the fill color. The wide stroke is 15% of that color
      // and 85% of the gradient color.
      Color temp = lineColor != null ? lineColor : fillColor;
      gfx.setColor(blendColors(temp, gradient, 0.15F));
      gfx.setStroke(stroke);
      gfx.draw(path);
      temp = lineColor != null ? lineColor : fillColor;
      gfx.setColor(temp);
      gfx.setStroke(new BasicStroke(1.0F));
      gfx.draw(path);
      if (!outlineOnly)
        return;
    }

    final Color border = sc ? fillColor : lineColor;
    if (border != null) {
      // Create and draw rounded path
      GeneralPath path = new GeneralPath(Path2D.WIND_NON_ZERO, 32);
      createRoundedRect(path,
        b.getX() + radius,
        b.getY() + radius,
        b.getWidth() - radius - radius,
        b.getHeight() - radius - radius,
        offset - radius
      );
      // The border path is stroked in the color selected above.
      gfx.setColor(border);
      gfx.setStroke(new BasicStroke(1F));
      gfx.draw(path);
    }
  }

  private static GeneralPath createRoundedRect(
      final GeneralPath path,
      final double x,
      final double y,
      final double w,
      final double h,
      final double r)
  {
    path.reset();
    // Arcs are clamped to half the width and height so opposite corners never overlap. For w=10
    // and r=8, arcx is 5.
    final float arcx = (float) Math.min(w * .5, r);
    final float arcy = (float) Math.min(h * .5, r);
    final float x0 = (float) x;
    final float y0 = (float) y;
    final float x1 = x0 + (float) w;
    final float y1 = y0 + (float) h;

    path.moveTo(x0, y0 + arcy);
    path.quadTo(x0, y0, x0 + arcx, y0);
    path.lineTo(x1 - arcx, y0);
    path.quadTo(x1, y0, x1, y0 + arcy);
    path.lineTo(x1, y1 - arcy);
    path.quadTo(x1, y1, x1 - arcx, y1);
    path.lineTo(x0 + arcx, y1);
    path.quadTo(x0, y1, x0, y1 - arcy);
    path.closePath();
    return path;
  }

  private static GeneralPath createTopRoundedPath(
      final GeneralPath path,
      final double x,
      final double y,
      final double w,
      final double h,
      final double r)
  {
    path.reset();
    final float arcx = (float) Math.min(w * .5, r);
    // Only the top corners are rounded, so the vertical arc may use the full height.
    final float arcy = (float) Math.min(h, r);
    final float x0 = (float) x;
    final float y0 = (float) y;
    final float x1 = x0 + (float) w;
    final float y1 = y0 + (float) h;

    path.moveTo(x0, y0 + arcy);
    path.quadTo(x0, y0, x0 + arcx, y0);
    path.lineTo(x1 - arcx, y0);
    path.quadTo(x1, y0, x1, y0 + arcy);
    path.lineTo(x1, y1);
    path.lineTo(x0, y1);
    path.closePath();
    return path;
  }

  private static GeneralPath createBottomRoundedPath(
      final GeneralPath path,
      final double x,
      final double y,
      final double w,
      final double h,
      final double r)
  {
    path.reset();
    final float arcx = (float) Math.min(w * .5, r);
    // Only the bottom corners are rounded, so the vertical arc may use the full height.
    final float arcy = (float) Math.min(h, r);
    final float x0 = (float) x;
    final float y0 = (float) y;
    final float x1 = x0 + (float) w;
    final float y1 = y0 + (float) h;

    path.moveTo(x0, y0);
    path.lineTo(x1, y0);
    path.lineTo(x1, y1 - arcy);
    path.quadTo(x1, y1, x1 - arcx, y1);
    path.lineTo(x0 + arcx, y1);
    path.quadTo(x0, y1, x0, y1 - arcy);
    path.closePath();
    return path;
  }

  /**
   * Linearly blends the colors <code>a</code> and <code>b</code>.
   * Each component is computed as <code>a * t + b * (1-t)</code>.
   */
  private static Color blendColors(final Color a, final Color b, final float t) {
    final float _t = 1F - t; //so t==1 -> color a
    // Components are rounded, so blending white into black at t=0.75 gives 191 from 191.25.
    final float al = a.getAlpha() * t + b.getAlpha() * _t;
    final float ar = a.getRed() * t + b.getRed() * _t;
    final float ag = a.getGreen() * t + b.getGreen() * _t;
    final float ab = a.getBlue() * t + b.getBlue() * _t;
    return new Color(Math.round(ar), Math.round(ag), Math.round(ab),
        Math.round(al));
  }

  /**
   * Returns the corner offset used for painting the given realizer.
   * @param r the realizer to render.
   * @return <code>{@link #getOffset()}</code>.
   * @see #getOffset()
   */
  protected double computeOffset(final NodeRealizer r) {
    return getOffset();
  }

  /**
   * Returns the corner offset.
   * <p>
   * The default offset is 3.
   * </p>
   * @return the offset used for painting.
   * @see #setOffset(double)
   */
  public double getOffset() {
    return offset;
  }

  /**
   * Changes the corner offset.
   * @param offset the offset used for painting.
   * @see #getOffset()
   */
  public void setOffset(final double offset) {
    this.offset = offset;
  }

  /**
   * Returns the radius used for painting the given realizer.
   * @param r the realizer to render.
   * @return <code>{@link #getRadius()}</code>.
   * @see #getRadius()
   */
  protected double computeRadius(final NodeRealizer r) {
    return getRadius();
  }

  /**
   * Returns the radius.
   * <p>
   * The default radius is 2.
   * </p>
   * @return the radius used for painting.
   * @see #setRadius(double)
   */
  public double getRadius() {
    return radius;
  }

  /**
   * Changes the radius.
   * @param radius the radius used for painting.
   * @see #getRadius()
   */
  public void setRadius(final double radius) {
    this.radius = radius;
  }

  /**
   * Returns whether shadows are painted filled for the given realizer.
   * @param r the realizer to render.
   * @return <code>{@link #isFilled()}</code>.
   * @see #isFilled()
   */
  protected boolean computeFilled(final NodeRealizer r) {
    return isFilled();
  }

  /**
   * Returns whether shadows are painted filled.
   * <p>
   * The default value is <code>false</code>.
   * </p>
   * @see #setFilled(boolean)
   */
  public boolean isFilled() {
    return filled;
  }

  /**
   * Changes whether shadows are painted filled.
   * @param filled whether shadows are painted filled.
   * @see #isFilled()
   */
  public void setFilled(final boolean filled) {
    this.filled = filled;
  }

  /**
   * Returns the color in which this painter draws the shadow of the given realizer.
   * @param r the realizer to render.
   * @return <code>{@link #getShadowColor()}</code>.
   * @see #getShadowColor()
   */
  protected Color computeShadowColor(final NodeRealizer r) {
    return getShadowColor();
  }

  /**
   * Returns the color in which this painter draws shadows.
   * <p>
   * The default color is
   * <code>ShadowDefaults.{@link ShadowDefaults#DEFAULT_COLOR}</code>.
   * </p>
   * @return the color in which this painter draws shadows.
   * @see #setShadowColor(java.awt.Color)
   */
  public Color getShadowColor() {
    return shadowColor;
  }

  /**
   * Changes the color in which this painter draws shadows.
   * @param shadowColor the color in which this painter draws shadows.
   * @see #getShadowColor()
   */
  public void setShadowColor(final Color shadowColor) {
    this.shadowColor = shadowColor;
  }

  @Override
  public boolean containsPoint(final NodeRealizer r, final double x, final double y) {
    final double offset = computeOffset(r);
    final double radius = computeRadius(r);
    // The hit area uses offset plus radius as its arc size, which is 5 with the defaults.
    final RoundRectangle2D rect = new RoundRectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight(), offset + radius, offset + radius);
    return rect.contains(x, y);
  }
}
