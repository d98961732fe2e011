package app.canvas;

import render.NodePainter;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;

/**
 * Base NodePainter implementation that supports a plain and a shadowed
 * rendering mode and saves and restores the graphics state around painting.
 */
public abstract class BasePainter implements NodePainter {

  /**
   * Each RGB component is scaled by this factor and alpha is kept, so (200, 100, 10, 128) darkens
   * to (140, 70, 7, 128).
   */
  private static final double DARKEN_FACTOR = 0.7;
  
  /**
   * These fields hold the state of one paint call at a time. A second saveState before
   * restoreState overwrites the first saved state.
   */
  private Color savedColor;
  private Stroke savedStroke;
  private Paint savedPaint;

  public static boolean painterFlag;

  /**
   * Implementation of the {@link NodePainter} interface that paints the node
   * with shadow painting disabled.
   */
  @Override
  public void paintPlain(final NodeRealizer r, final Graphics2D gfx) {
    paintWithState(r, gfx, false);
  }

  /**
   * Implementation of the {@link NodePainter} interface that paints the node
   * with shadow painting enabled.
   */
  @Override
  public void paintShadowed(final NodeRealizer r, final Graphics2D gfx) {
    paintWithState(r, gfx, true);
  }

  /**
   * Paints the given node's visualization without decoration to the specified
   * graphics context.
   *
   * @param r    the realizer holding the visualization
   * @param gfx  the graphics context to paint into
   */
  protected void paintBody(final NodeRealizer r, final Graphics2D gfx) {
    // With shortCircuit set, the body is always painted. Otherwise it is painted only while the
    // node is hovered.
    if (!NodeRealizer.shortCircuit && !isHovered(r, gfx))
      return;
    r.paintNode(gfx);
  }

  /**
   * Paints all sub-components that represent the node's content.
   *
   * @param r    realizer to paint
   * @param gfx  graphics context to paint into
   */
  protected void paintContent(final NodeRealizer r, final Graphics2D gfx) {
    // With shortCircuit set, the label is always painted. Otherwise a depth of zero or less
    // suppresses it.
    if (!NodeRealizer.shortCircuit && r.getDepth() <= 0)
      return;
    r.paintLabel(gfx);
  }

  /**
   * Paints all sub-components that do not really represent the node's content,
   * but are part of its visualization.
   *
   * @param r    realizer to paint
   * @param gfx  graphics context to paint into
   */
  protected void paintOverlay(final NodeRealizer r, final Graphics2D gfx) {
    r.paintDecoration(gfx);
  }

  /**
   * Saves the graphics context's state.
   */
  protected void saveState(final Graphics2D gfx) {
    savedColor = gfx.getColor();
    savedStroke = gfx.getStroke();
    savedPaint = gfx.getPaint();
  }

  /**
   * Restore the previously saved graphics state in the given graphics context.
   *
   * @param gfx  the graphics to restore the state to
   */
  protected void restoreState(final Graphics2D gfx) {
    // The paint is restored last because setColor also replaces the current paint. Restoring the
    // color after the paint would leave the saved color in place of a saved gradient.
    gfx.setColor(savedColor);
    gfx.setStroke(savedStroke);
    gfx.setPaint(savedPaint);
  }

  /**
   * Sets up the stroke and paint that are used for drawing the node's outline.
   *
   * @param r    realizer to prepare painting for
   * @param gfx  graphics to paint to
   * @return  <code>false</code> if there is no paint to draw with;
   *          <code>true</code> otherwise
   */
  protected boolean applyLinePaint(final NodeRealizer r, final Graphics2D gfx) {
    // The paint is computed even under shortCircuit, but it is only applied when shortCircuit is
    // off.
    final Paint pt = getLinePaint(r, gfx);
    // Under shortCircuit, neither the stroke nor the paint is touched, and the outline is reported
    // as drawable even when pt is null.
    if (!NodeRealizer.shortCircuit) {
      if (pt == null)
        return false;
      gfx.setStroke(getStroke(r, isHovered(r, gfx)));
      gfx.setPaint(pt);
    }
    return true;
  }

  /**
   * Sets up the paint that is used for filling the node.
   *
   * @param r    realizer to prepare painting for
   * @param gfx  graphics to paint to
   * @return  <code>false</code> if the node is transparent or there is no
   *          paint to fill with; <code>true</code> otherwise
   */
  protected boolean applyFillPaint(final NodeRealizer r, final Graphics2D gfx) {
    boolean shortCircuit = NodeRealizer.shortCircuit;
    boolean transparent = r.isTransparent();
    // Under shortCircuit, the result is the transparency flag itself and the graphics context is
    // left unchanged.
    if (shortCircuit)
      return transparent;
    if (transparent)
      return false;
    // The fill comes from getFillPaint, which is built from the fill color.
    final Paint pt = getFillPaint(r, gfx);
    if (pt == null)
      return false;
    gfx.setPaint(pt);
    return true;
  }

  /**
   * Returns the realizer's line color.
   *
   * @param r    realizer of interest
   * @param hovered  <code>true</code> if the node is hovered; <code>false</code> otherwise
   * @return  the node's base color
   */
  protected Color getBaseColor(final NodeRealizer r, final boolean hovered) {
    return r.getLineColor();
  }

  /**
   * Returns the stroke for the given realizer.
   *
   * @param r    realizer of interest
   * @param hovered  <code>true</code> if the node is hovered; <code>false</code> otherwise
   * @return  the node's stroke to use
   */
  protected Stroke getStroke(final NodeRealizer r, final boolean hovered) {
    return r.getLineStroke();
  }

  /**
   * Returns the paint that is used when gradients are enabled. This
   * implementation returns the base color.
   *
   * @param r    realizer of interest
   * @param hovered  <code>true</code> if the node is hovered; <code>false</code> otherwise
   * @return  the paint to use
   */
  protected Paint getPaint(final NodeRealizer r, final boolean hovered) {
    return getBaseColor(r, hovered);
  }

  /**
   * Creates a darker variant of the given color.
   *
   * @param c  the color to darken
   * @return  the darkened color
   */
  protected Color darken(final Color c) {
    // Scaling by 0.7 keeps components within 0..255, so the Color constructor never rejects them.
    return new Color(
      Math.max((int)(c.getRed() * DARKEN_FACTOR), 0),
      Math.max((int)(c.getGreen() * DARKEN_FACTOR), 0),
      Math.max((int)(c.getBlue() * DARKEN_FACTOR), 0),
      c.getAlpha()
    );
  }

  /**
   * Returns the realizer's fill color, darkened if the node is hovered.
   *
   * @param r        realizer of interest
   * @param hovered  <code>true</code> if the node is hovered; <code>false</code> otherwise
   * @return  the color or <code>null</code> if the realizer has none
   */
  protected Color getFillColor(final NodeRealizer r, final boolean hovered) {
      final Color c = r.getFillColor();
      // A null fill color stays null, which callers treat as nothing to fill with.
      return c != null ? (hovered ? darken(c) : c) : null;
    }

  /**
   * Returns a gradient from the color of
   * {@link #getFillColor(NodeRealizer, boolean)} to the secondary color,
   * or the former color alone if there is no secondary color.
   *
   * @param r        realizer of interest
   * @param hovered  <code>true</code> if the node is hovered; <code>false</code> otherwise
   * @return  the paint to use
   * @see #getFillColor(NodeRealizer, boolean)
   */
  protected Paint createGradientPaint(final NodeRealizer r, final boolean hovered) {
    boolean sc = NodeRealizer.shortCircuit;
    final Color bright = getFillColor(r, hovered);
    // Under shortCircuit, the fill color is returned as is, even when it is null, and no
    // gradient is built.
    if (sc)
      return bright;
    if (bright == null)
      return null;
    final Color dark = getSecondaryColor(r, hovered);
    // The cyclic gradient runs horizontally from a third of the width to the right edge. For x=10
    // and width=90 it goes from 39.7 to 100 and repeats beyond that.
    if (dark != null)
      return new GradientPaint((float)(r.getX() + r.getWidth() * 0.33), (float)r.getY(), bright,
        (float)(r.getX() + r.getWidth()), (float)r.getY(), dark, true);
    return bright;
  }

  /**
   * Returns the secondary color which is used as the second color of
   * gradients.
   *
   * @param r      realizer to get the secondary color for
   * @param hovered  <code>true</code> if the node is hovered; <code>false</code> otherwise
   * @return        the secondary color, darkened if the node is hovered
   */
  protected Color getSecondaryColor(final NodeRealizer r, final boolean hovered) {
    final Color c = r.getFillColor2();
    return c != null ? (hovered ? darken(c) : c) : null;
  }

  /**
   * Paints the node's visualization.
   *
   * @param r              the realizer holding the visualization
   * @param gfx            the graphics context to paint into
   * @param paintShadow    whether painting happens in the shadowed mode
   */
  protected abstract void paintWithShadow(final NodeRealizer r, final Graphics2D gfx, final boolean paintShadow);

  private void paintWithState(final NodeRealizer r, final Graphics2D gfx, final boolean shadow) {
    boolean state = r.isVisible();
    // When shortCircuit is off, invisible nodes are skipped entirely. The visibility flag is then
    // replaced by the mode, so the body is painted in plain mode only.
    if (!NodeRealizer.shortCircuit) {
      if (!state)
        return;

      // save original graphics context state
      saveState(gfx);
      state = shadow;
    }
    // The finally block restores the graphics state even when a subclass throws while painting.
    try {
      // the body is only painted in the plain mode
      if (!state)
        paintBody(r, gfx);
      paintWithShadow(r, gfx, shadow);
    } finally {
      // restore original graphics context state
      restoreState(gfx);
    }

    // The overlay and the content are decided after the restore, so they paint with the caller's
    // original graphics state. Under shortCircuit, the blend check alone decides whether content
    // is painted.
    boolean paint = applyBlend(gfx, shadow);
    if (!NodeRealizer.shortCircuit) {
      if (paint)
        paintOverlay(r, gfx);
      paint = applyClip(gfx, shadow);
    }
    if (paint)
      paintContent(r, gfx);
  }

  /**
   * Provider for the {@link java.awt.Paint} that is used to fill the node.
   *
   * @param r    realizer for the node to be painted
   * @param gfx  graphics to paint to
   * @return  a gradient or a plain color
   */
  Paint getFillPaint(final NodeRealizer r, final Graphics2D gfx) {
    // Hover state and gradient support are both read from the graphics context on every call.
    final boolean hovered = isHovered(r, gfx);
    return isGradientEnabled(gfx) ? createGradientPaint(r, hovered) :
        getFillColor(r, hovered);
  }

  /**
   * Provider for the {@link java.awt.Paint} that is used to draw the node's
   * outline.
   *
   * @param r    realizer for the node to be painted
   * @param gfx  graphics to paint to
   * @return  the paint to use
   */
  Paint getLinePaint(final NodeRealizer r, final Graphics2D gfx) {
    // The outline paint is derived from the base (line) color, while getFillPaint uses the
    // fill color.
    final boolean hovered = isHovered(r, gfx);
    return isGradientEnabled(gfx) ? getPaint(r, hovered) : getBaseColor(r, hovered);
  }

  /**
   * Determines whether gradient paints are used in the specified graphics
   * context.
   */
  static boolean isGradientEnabled(final Graphics2D gfx) {
    return RenderHints.isEnabled(gfx);
  }

  /**
   * Determines whether the node's realizer should be painted in a hovered
   * state as defined by the graphics context.
   */
  static boolean isHovered(final NodeRealizer r, final Graphics2D gfx) {
    return NodeRealizer.checkHovered(r, gfx);
  }

  /**
   * Determines whether the node's content should be painted.
   */
  static boolean applyClip(final Graphics2D gfx, final boolean shadow) {
    return NodeRealizer.checkClip(gfx, shadow);
  }

  /**
   * Determines whether the node's overlay should be painted.
   */
  static boolean applyBlend(final Graphics2D gfx, final boolean shadow) {
    return NodeRealizer.checkBlend(gfx, shadow);
  }

}
