/*
 * Copies a point list into an array once and reads it through an array-backed cursor and last();
 * elements are cast to GeometryUtil only when read.
 */
package diagram.geom;

import app.geom.GeometryUtil;
import app.graph.ArrayCursor;

import java.util.List;

/**
 * A fixed sequence of points.
 */
public class Path {

    private final Object[] points;

    public Path(List points) {
        this.points = points.toArray();
    }

    public PathCursor cursor() {
        class Cursor extends ArrayCursor implements PathCursor {
            Cursor() {
                super(points);
            }

            public GeometryUtil point() {
                return (GeometryUtil) current();
            }
        }
        return new Cursor();
    }

    public GeometryUtil last() {
        // An empty path gives null.
        return points.length == 0 ? null : (GeometryUtil) points[points.length - 1];
    }
}
