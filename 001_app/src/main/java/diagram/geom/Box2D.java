package diagram.geom;

import app.geom.GeometryUtil;

/**
 * A movable rectangle whose anchor is its upper left corner.
 */
public class Box2D {

    private double x;
    private double y;
    private final double width;
    private final double height;

    public Box2D(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public GeometryUtil getAnchor() {
        return new GeometryUtil(x, y);
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /** Whether the point lies in the box grown by {@code eps} on every side. */
    public static boolean contains(Box2D box, GeometryUtil p, double eps) {
        return p.x >= box.x - eps && p.y >= box.y - eps
            && p.x <= box.x + box.width + eps && p.y <= box.y + box.height + eps;
    }
}
