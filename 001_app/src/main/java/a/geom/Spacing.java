package a.geom;

import java.awt.Insets;

/**
 * Distances kept free on the four sides of a box.
 */
public class Spacing {

    public final double top;
    public final double left;
    public final double bottom;
    public final double right;

    public Spacing(double top, double left, double bottom, double right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public Spacing(Insets insets) {
        this(insets.top, insets.left, insets.bottom, insets.right);
    }
}
