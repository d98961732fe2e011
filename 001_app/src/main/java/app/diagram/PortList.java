package app.diagram;

import app.geom.GeometryUtil;

/**
 * The points of an edge: the absolute points between its ends, and the first and last point as
 * offsets from the centre of the source and the target node.
 */
public interface PortList {

    int pointCount();

    GeometryUtil point(int index);

    /** Removes all points, the first and last included. */
    void clear();

    void addPoint(double x, double y);

    GeometryUtil getFirstPoint();

    void setFirstPoint(GeometryUtil point);

    GeometryUtil getLastPoint();

    void setLastPoint(GeometryUtil point);
}
