package app.diagram;

import diagram.geom.Box2D;

/**
 * An item that occupies a box.
 */
public interface ProximityNode {

    Box2D getBox();
}
