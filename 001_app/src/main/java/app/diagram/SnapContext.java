package app.diagram;

import app.geom.GeometryUtil;

/**
 * Snaps a moved point, given as an offset from a node's centre, onto that node.
 */
public interface SnapContext {

    /**
     * The snapped offset for the point at (curX, curY) moving in the direction (dx, dy), or null
     * to leave it where it is.
     */
    GeometryUtil snap(SnapQuery query, double curX, double curY, double dx, double dy);
}
