package app.diagram;

import diagram.geom.Box2D;
import app.geom.GeometryUtil;
import app.graph.ItemCursor;
import app.graph.NodeList2;

class ProximityHelper {

    /**
     * Returns the closest node whose box contains the given point, or the
     * closest node overall if no box contains it.
     */
    public static ProximityNode findClosestNode(NodeList2 nodesToFindIn, GeometryUtil point) {
        // Distances are measured to each box's anchor, not to its nearest edge.
        double dist;

        ProximityNode closestNode = null;
        ProximityNode nearestNode = null;
        double closestDistance = Double.MAX_VALUE;
        double nearestDistance  = Double.MAX_VALUE;

        for (ItemCursor set = nodesToFindIn.cursor(); set.ok(); set.next()) {
            ProximityNode otherNode  = (ProximityNode) set.current();

            dist = GeometryUtil.distance(point, otherNode.getBox().getAnchor());

            if (dist < closestDistance) {
                closestDistance = dist;
                closestNode = otherNode;
            }
            // Only boxes that contain the point take part in this second choice.
            if (dist < nearestDistance) {
                Box2D box = otherNode.getBox();
                if (Box2D.contains(box, point, 0)) {
                    nearestDistance = dist;
                    nearestNode = otherNode;
                }
            }
        }

        // A containing box wins over a closer box that does not contain the point. An empty list
        // returns null.
        if(nearestNode != null) {
            return nearestNode;
        }
        return closestNode;
    }

    /**
     * Returns a box of the given box's size, placed at the given box's anchor.
     */
    public static Box2D originAt(Box2D rectangle) {
        GeometryUtil origin = rectangle.getAnchor();
        // The box is built at the origin, then moved to the anchor.
        Box2D box = new Box2D(0, 0, rectangle.getWidth(), rectangle.getHeight());
        box.setLocation(origin.x, origin.y);
        return box;
    }
}
