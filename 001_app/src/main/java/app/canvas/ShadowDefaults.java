package app.canvas;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Paints soft drop shadows: the shadow lies offset to the lower right and fades out over
 * {@code radius} pixels.
 */
public class ShadowDefaults {

    public static final Color DEFAULT_COLOR = new Color(0, 0, 0, 80);

    private Color color = DEFAULT_COLOR;
    private double radius = 3;

    /** Whether a node gets a shadow: the painter wants one and the node is visible. */
    public static boolean shouldPaint(NodeRealizer realizer, Graphics2D gfx, boolean wanted) {
        return wanted && realizer.isVisible();
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    /** Paints the shadow of the box (x, y, w, h). */
    public void paint(Graphics2D gfx, double x, double y, double w, double h) {
        if (color == null) {
            return;
        }
        Color old = gfx.getColor();
        int steps = Math.max(1, (int) Math.ceil(radius));
        double offset = radius / 2;
        int alpha = Math.max(1, color.getAlpha() / steps);
        gfx.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha));
        // Layers shrink towards the shadow's core, so the alpha adds up to the full colour there.
        for (int i = 0; i < steps; i++) {
            double grow = radius - i;
            gfx.fill(new RoundRectangle2D.Double(x + offset - grow / 2, y + offset - grow / 2,
                w + grow, h + grow, grow * 2, grow * 2));
        }
        gfx.setColor(old);
    }
}
