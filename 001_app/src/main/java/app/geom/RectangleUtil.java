package app.geom;

import java.awt.geom.Rectangle2D;

/**
 * Union and intersection of rectangles into a destination, which may be one of the arguments. A
 * rectangle with a negative width or height is empty.
 */
public final class RectangleUtil {

    private RectangleUtil() {
    }

    public static void union(Rectangle2D a, Rectangle2D b, Rectangle2D dst) {
        if (a.getWidth() < 0 || a.getHeight() < 0) {
            dst.setRect(b);
        } else if (!(b.getWidth() < 0 || b.getHeight() < 0)) {
            Rectangle2D.union(a, b, dst);
        } else {
            dst.setRect(a);
        }
    }

    public static void intersect(Rectangle2D a, Rectangle2D b, Rectangle2D dst) {
        Rectangle2D.intersect(a, b, dst);
    }
}
