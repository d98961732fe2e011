/*
 * Paints a node in layers taken from its realizer's bounds. The shadow comes from a renderer held
 * by RenderServices, then come the rounded fill and the outline, and a translucent gradient
 * highlight goes on top. Radius, shadow colour and visibility are held in fields, and each is
 * reached through a protected per-realizer hook. containsPoint tests against the same rounded
 * rectangle that is filled and outlined. Every layer method saves the colour, stroke or paint it
 * changes and puts it back afterwards, as long as NodeRealizer.bypass is false.
 */
package app.canvas;

import render.HitTester;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Node painter that draws a rounded rectangle with an optional drop shadow and a glossy highlight.
 */
public class ShadowPainter extends BasePainter implements HitTester {
   public static final String SHADOW_PAINTING_KEY = "y.view.ShadowNodePainter.SHADOW_PAINTING";
   /**
    * Used for the shadow renderer, the arc size of the rounded shape and the highlight's corner
    * geometry.
    */
   private double radius = 3.0d;
   private boolean visible = true;
   private Color shadowColor;
   public static boolean debug;

   public ShadowPainter() {
      // Each new painter starts with the colour ShadowDefaults supplies and can be given another
      // one through setShadowColor.
      this.shadowColor = ShadowDefaults.DEFAULT_COLOR;
   }

   // In sloppy mode only a plain rectangle is drawn.
   protected void paintWithShadow(NodeRealizer realizer, Graphics2D g, boolean sloppy) {
      boolean bypass = NodeRealizer.bypass;
      if (!bypass) {
         // When not sloppy, all four layers are drawn and the method returns.
         if (!sloppy) {
            paintLayers(realizer, g);
            return;
         }

         paintRectangle(realizer, g);
         // After the plain rectangle, the layers are drawn too only if NodeRealizer.repeat is set.
         sloppy = NodeRealizer.repeat;
      }

      if (sloppy) {
         paintLayers(realizer, g);
      }

   }

   /**
    * Fills the bounding box when applyFillPaint returns true and outlines it when applyLinePaint
    * returns true. The int casts truncate, so 10.7 becomes 10.
    */
   private void paintRectangle(NodeRealizer realizer, Graphics2D g) {
      Rectangle2D.Double bb = realizer.getBounds();
      boolean bypass = NodeRealizer.bypass;
      boolean apply = this.applyFillPaint(realizer, g);
      if (!bypass) {
         if (apply) {
            g.fillRect((int) bb.getX(), (int) bb.getY(), (int) bb.getWidth(), (int) bb.getHeight());
         }
         // The outline is drawn after the fill, because filling second would paint over the
         // outline's top and left edges.
         apply = this.applyLinePaint(realizer, g);
      }

      if (apply) {
         g.drawRect((int) bb.getX(), (int) bb.getY(), (int) bb.getWidth(), (int) bb.getHeight());
      }

   }

   private void paintLayers(NodeRealizer realizer, Graphics2D g) {
      // Order sets the stacking: shadow under the fill, outline on the fill, highlight on top of
      // everything.
      this.paintShadowSurface(realizer, g);
      this.paintFill(realizer, g);
      this.paintOutline(realizer, g);
      this.paintHighlight(realizer, g);
   }

   protected void paintShadowSurface(NodeRealizer realizer, Graphics2D g) {
      boolean shadowVisible = this.isVisibleFor(realizer);
      // The visibility flag is one input, and ShadowDefaults.shouldPaint makes the final decision
      // with the realizer and graphics.
      if (ShadowDefaults.shouldPaint(realizer, g, shadowVisible)) {
         ShadowDefaults shadowService = RenderServices.getInstance().shadowRenderer;
         // Colour and radius are set on the renderer before every paint, so values from an earlier
         // call don't carry over.
         shadowService.setColor(this.getShadowColorFor(realizer));
         shadowService.setRadius(this.getRadiusFor(realizer));
         shadowService.paint(g, realizer.getX(), realizer.getY(), realizer.getWidth(), realizer.getHeight());
      }

   }

   protected void paintFill(NodeRealizer realizer, Graphics2D g) {
      Color originalColor = g.getColor();
      // The fill colour depends on whether the realizer is hovered, and a null colour skips the
      // fill.
      Color fillColor = this.getFillColor(realizer, this.isHovered(realizer, g));
      boolean bypass = NodeRealizer.bypass;
      if (!bypass) {
         if (fillColor != null) {
            g.setColor(fillColor);
            g.fill(this.createShadowShape(realizer));
         }

         // The colour is restored even when nothing was filled, so later layers and the caller see
         // the original colour.
         g.setColor(originalColor);
      }

   }

   protected void paintOutline(NodeRealizer realizer, Graphics2D g) {
      boolean bypass = NodeRealizer.bypass;
      Stroke originalStroke = g.getStroke();
      Color originalColor = g.getColor();
      boolean hovered = this.isHovered(realizer, g);
      Color baseColor = this.getBaseColor(realizer, hovered);
      if (!bypass) {
         // The outline is drawn only when both the colour and the stroke are non-null.
         if (baseColor != null) {
            Stroke stroke = this.getStroke(realizer, hovered);
            if (bypass) {
               return;
            }

            if (stroke != null) {
               g.setColor(baseColor);
               g.setStroke(stroke);
               g.draw(this.createShadowShape(realizer));
            }
         }

         // The stroke and colour are put back after drawing, so the graphics leave this method as
         // they came in.
         g.setStroke(originalStroke);
         g.setColor(originalColor);
      }

   }

   protected void paintHighlight(NodeRealizer realizer, Graphics2D g) {
      Paint originalPaint = g.getPaint();
      boolean bypass = NodeRealizer.bypass;
      if (!bypass) {
         if (this.setupPaint(realizer, g)) {
            // The highlight uses the reduced box from computeCornerSizes, not the full node, so it
            // covers only the upper-left part of the node.
            float[] geom = this.computeCornerSizes(realizer);
            float x = (float) realizer.getX();
            float y = (float) realizer.getY();
            float width = geom[0];
            float height = geom[1];
            float radius = geom[2];
            float inset = geom[3];
            GeneralPath highlight = new GeneralPath();
            // The path starts on the left edge, curves round the top-left corner, runs along the
            // top, and turns the top-right corner. It then sweeps through a point just past the
            // box centre down to the bottom-left, giving a curved diagonal lower edge.
            highlight.moveTo(x + radius - inset, y + radius);
            highlight.quadTo(x + radius - inset, y + radius - inset, x + radius, y + radius - inset);
            highlight.lineTo(x + width - radius, y + radius - inset);
            highlight.quadTo(x + width - radius + inset, y + radius - inset, x + width - radius + inset, y + radius);
            highlight.quadTo(x + width - radius + inset, y + radius + inset, x + width * 0.5F + inset, y + height * 0.5F + inset);
            highlight.quadTo(x + radius + inset, y + height - radius + inset, x + radius, y + height - radius + inset);
            highlight.quadTo(x + radius - inset, y + height - radius + inset, x + radius - inset, y + height - radius);
            highlight.closePath();
            g.fill(highlight);
         }

         // setupPaint may have replaced the paint, so the saved paint is restored here whether or
         // not a highlight was filled.
         g.setPaint(originalPaint);
      }

   }

   // Sets the highlight paint on the graphics; returns false when no highlight is painted.
   protected boolean setupPaint(NodeRealizer realizer, Graphics2D g) {
      boolean bypass = NodeRealizer.bypass;
      // With the highlight disabled on the realizer, this returns false and leaves the paint
      // untouched.
      boolean highlightDisabled = realizer.isHighlightDisabled();
      if (!bypass) {
         if (!highlightDisabled) {
            Paint paint = this.createGradientPaint(realizer, g);
            if (!bypass) {
               // A null paint also counts as no highlight, so the caller doesn't fill a shape with
               // a stale paint.
               if (paint == null) {
                  return false;
               }

               g.setPaint(paint);
            }

            return true;
         }

         highlightDisabled = false;
      }

      return highlightDisabled;
   }

   // Falls back to the plain end color when gradients are not enabled.
   protected Paint createGradientPaint(NodeRealizer realizer, Graphics2D g) {
      boolean bypass = NodeRealizer.bypass;
      boolean repeat = NodeRealizer.repeat;
      float[] geom = this.computeCornerSizes(realizer);
      float inset = geom[3];
      // The inset is taken off both sides, so for a box 65 by 32 with inset 2.25 the width and
      // height become 60.5 and 27.5.
      float width = geom[0] - inset - inset;
      float height = geom[1] - inset - inset;
      float diagonalLenSq = width * width + height * height;
      Color baseColor = this.getSecondaryColor(realizer, this.isHovered(realizer, g));
      Color startCandidate = baseColor;
      Color start;
      Color end;
      boolean useGradient;
      resolved: {
         colorsChosen: {
            if (!bypass) {
               if (startCandidate != null) {
                  // The secondary colour keeps its RGB, with alpha 220 at the start and 32 at the
                  // end, so the highlight fades out.
                  start = new Color(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), 220);
                  end = new Color(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), 32);
                  useGradient = repeat;
                  if (bypass) {
                     break resolved;
                  }

                  if (!useGradient) {
                     break colorsChosen;
                  }
               }

               // Without a secondary colour, the gradient runs from translucent white at alpha 220
               // to alpha 32.
               startCandidate = new Color(255, 255, 255, 220);
            }

            start = startCandidate;
            end = new Color(255, 255, 255, 32);
         }

         // Whether a gradient is used at all follows isGradientEnabled for this graphics.
         useGradient = this.isGradientEnabled(g);
      }

      if (useGradient) {
         float baseX = (float) realizer.getX();
         float baseY = (float) realizer.getY();
         // The end point lies down and to the right of the node origin. With box 65 by 32 and
         // inset 2.25 this gives 65*756.25/4416.5 ≈ 11.13 across and 32*3660.25/4416.5 ≈ 26.52
         // down.
         float dx = geom[0] * (height * height / diagonalLenSq);
         float dy = geom[1] * (width * width / diagonalLenSq);
         Paint p = new GradientPaint(baseX, baseY, start, baseX + dx, baseY + dy, end);
         if (!repeat) {
            return p;
         }
      }

      return end;
   }

   // Returns width, height, corner radius and inset of the highlight area.
   private float[] computeCornerSizes(NodeRealizer realizer) {
      double radius = this.getRadiusFor(realizer);
      double width = realizer.getWidth();
      double height = realizer.getHeight();
      // The box is at least 65% of the width and 80% of the height, at least twice the radius, and
      // never larger than the node. For 100 by 40 with radius 3, this gives a box of 65 by 32, a
      // corner radius of 3 and an inset of 2.25.
      float cornerWidth = (float) Math.min(width, Math.max(0.65d * width, radius * 2.0d));
      float cornerHeight = (float) Math.min(height, Math.max(0.8d * height, radius * 2.0d));
      // The corner radius is capped at half the box's smaller side, so the corners never overlap.
      float cornerRadius = (float) Math.min(radius, Math.min(cornerWidth * 0.5d, cornerHeight * 0.5d));
      float inset = (float) Math.min(cornerRadius * 0.75d, Math.min(cornerWidth * 0.4d, cornerHeight * 0.4d));
      return new float[]{cornerWidth, cornerHeight, cornerRadius, inset};
   }

   protected boolean isVisibleFor(NodeRealizer realizer) {
      // By default every realizer shares the painter-wide flag, and a subclass can override this
      // to decide per node.
      return this.isVisible();
   }

   public boolean isVisible() {
      return this.visible;
   }

   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   protected double getRadiusFor(NodeRealizer realizer) {
      // Returns the painter-wide radius for every realizer unless a subclass overrides it.
      return this.getRadius();
   }

   public double getRadius() {
      return this.radius;
   }

   public void setRadius(double radius) {
      // The value is stored unchecked and takes effect on the next paint or hit test.
      this.radius = radius;
   }

   protected Color getShadowColorFor(NodeRealizer realizer) {
      // Returns the single configured shadow colour for every realizer unless a subclass overrides
      // it.
      return this.getShadowColor();
   }

   public Color getShadowColor() {
      return this.shadowColor;
   }

   public void setShadowColor(Color shadowColor) {
      this.shadowColor = shadowColor;
   }

   public boolean containsPoint(NodeRealizer realizer, double x, double y) {
      // Hit testing uses the same rounded shape that is filled and outlined, so points in the
      // cut-off corners miss.
      RoundRectangle2D shape = this.createShadowShape(realizer);
      return shape.contains(x, y);
   }

   private RoundRectangle2D.Double createShadowShape(NodeRealizer realizer) {
      // The radius is passed as both arc width and arc height, and the shape is rebuilt from the
      // realizer's current position and size on each call.
      double radius = this.getRadiusFor(realizer);
      return new RoundRectangle2D.Double(realizer.getX(), realizer.getY(), realizer.getWidth(), realizer.getHeight(), radius, radius);
   }
}
