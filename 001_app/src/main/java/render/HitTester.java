package render;

import app.canvas.NodeRealizer;

/**
 * Tells whether a point hits a node realizer as painted.
 */
public interface HitTester {

    boolean containsPoint(NodeRealizer realizer, double x, double y);
}
