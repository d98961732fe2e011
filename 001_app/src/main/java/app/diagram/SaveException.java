/*
 * Keeps the middle points of an edge in insertion order and the two end offsets in separate fields
 * that stay null until set; clear resets all three together.
 */
package app.diagram;

import app.geom.GeometryUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The default {@link PortList}: a list of points with an optional first and last point.
 */
public class SaveException implements PortList {

    private final List points = new ArrayList();
    private GeometryUtil first;
    private GeometryUtil last;

    public int pointCount() {
        return points.size();
    }

    public GeometryUtil point(int index) {
        // Casts the stored entry back to a point; an index outside 0 to pointCount minus 1 throws
        // from the list.
        return (GeometryUtil) points.get(index);
    }

    public void clear() {
        points.clear();
        first = null;
        last = null;
    }

    public void addPoint(double x, double y) {
        points.add(new GeometryUtil(x, y));
    }

    public GeometryUtil getFirstPoint() {
        return first;
    }

    public void setFirstPoint(GeometryUtil point) {
        first = point;
    }

    public GeometryUtil getLastPoint() {
        return last;
    }

    public void setLastPoint(GeometryUtil point) {
        last = point;
    }
}
