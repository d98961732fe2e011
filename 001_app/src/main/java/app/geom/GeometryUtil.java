/*
 * Holds a point's coordinates in public final fields and measures straight-line distance between
 * points.
 */
package app.geom;

/**
 * An immutable point.
 */
public class GeometryUtil {

    public final double x;
    public final double y;

    public GeometryUtil(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public static double distance(double x1, double y1, double x2, double y2) {
        // Math.hypot takes the root of the summed squares; from (0,0) to (3,4) it gives 5.
        return Math.hypot(x2 - x1, y2 - y1);
    }

    public static double distance(GeometryUtil p, GeometryUtil q) {
        return distance(p.x, p.y, q.x, q.y);
    }

    public boolean equals(Object o) {
        // Exact comparison of both coordinates with no tolerance; any other type is unequal.
        return o instanceof GeometryUtil && ((GeometryUtil) o).x == x && ((GeometryUtil) o).y == y;
    }

    public int hashCode() {
        return Double.hashCode(x) * 31 + Double.hashCode(y);
    }

    public String toString() {
        // Renders as (x, y), for example (1.5, 2.0).
        return "(" + x + ", " + y + ")";
    }
}
