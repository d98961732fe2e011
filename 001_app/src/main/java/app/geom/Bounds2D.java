/*
 * Fixes a rectangle's corner and size at construction; the second constructor copies them out of a
 * point and a size.
 */
package app.geom;

/**
 * An immutable axis-parallel rectangle.
 */
public class Bounds2D {

    private final double x;
    private final double y;
    private final double width;
    private final double height;

    public Bounds2D(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Bounds2D(GeometryUtil location, Size size) {
        this(location.getX(), location.getY(), size.getWidth(), size.getHeight());
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    /** Borders count as inside. */
    public boolean containsPoint(double px, double py) {
        // Tests against the far edges x+width and y+height inclusively, so for (0,0,10,5) the
        // point (10,5) is inside; with a negative width no point passes.
        return px >= x && py >= y && px <= x + width && py <= y + height;
    }
}
