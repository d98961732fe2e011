package app.diagram;

import app.geom.Bounds2D;
import app.geom.GeometryUtil;
import diagram.geom.Path;
import diagram.geom.PathCursor;
import app.geom.Size;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.GraphNode;
import app.graph.ItemCursor;
import app.graph.ListNode;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.graph.PlaceholderNode;
import app.graph.Selection;
import diagram.support.factory.PartFactory;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Base for diagrams whose subclasses store node shapes, port lists, edges and links. Node geometry
 * here is absolute, while the first and last port points of an edge are offsets from the centre of
 * its source or target node.
 */
public abstract class DiagramBase extends PlaceholderNode implements DiagramSource {

    public DiagramBase() {
    }

    public DiagramBase(DiagramBase diagramBase) {
        // Copies the given diagram with all of its nodes.
        this(diagramBase, diagramBase.nodes());
    }

    public DiagramBase(DiagramBase diagramBase, ItemCursor nodes) {
        super(diagramBase, nodes);
    }

    protected abstract PartFactory createPartFactory();

    public abstract NodeShape getNodeShape(GraphNode node);

    public abstract PortList getPortList(Edge arc);

    public abstract DiagramEdge[] getEdges(GraphNode node);

    public abstract Link[] getLinks(Edge arc);

    public abstract GraphNode getNodeOfEdge(DiagramEdge edge);

    public abstract Edge getNodeOfLink(Link link);

    // Untyped wrappers around the accessors above.
    public NodeShape shapeOf(Object object) {
        // A non-GraphNode argument fails with a ClassCastException.
        return getNodeShape((GraphNode)object);
    }

    public PortList portListOf(Object object) {
        return getPortList((Edge)object);
    }

    public DiagramEdge[] edgesOf(Object node) {
        return getEdges((GraphNode)node);
    }

    public Link[] linksOf(Object edge) {
        return getLinks((Edge)edge);
    }


    public double getCenterX(GraphNode node) {
        NodeShape nshape = getNodeShape(node);
        // The centre is the top-left corner plus half the size. For example, x 80 and width 40
        // give a centre x of 100.
        return nshape.getX() + nshape.getWidth() / 2d;
    }

    public double getCenterY(GraphNode node) {
        NodeShape nshape = getNodeShape(node);
        return nshape.getY() + nshape.getHeight() / 2d;
    }

    public GeometryUtil getCenter(GraphNode node) {
        return new GeometryUtil(getCenterX(node), getCenterY(node));
    }


    public double getX(GraphNode node) {
        return getNodeShape(node).getX();
    }

    public double getY(GraphNode node) {
        return getNodeShape(node).getY();
    }

    public GeometryUtil getTopLeft(GraphNode node) {
        NodeShape nshape = getNodeShape(node);
        return new GeometryUtil(nshape.getX(), nshape.getY());
    }

    public double getWidth(GraphNode node) {
        return getNodeShape(node).getWidth();
    }

    public double getHeight(GraphNode node) {
        return getNodeShape(node).getHeight();
    }

    public Size getSize(GraphNode node){
        return new Size(getWidth(node), getHeight(node));
    }

    public Bounds2D getBounds(GraphNode node){
        return new Bounds2D(getTopLeft(node), getSize(node));
    }


    //--- Setters

    public void setCenter(GraphNode node, GeometryUtil point) {
        setCenterXY(node, point.getX(), point.getY());
    }

    public void setCenterXY(GraphNode node, double x, double y) {
        NodeShape nshape = getNodeShape(node);
        // This is the inverse of getCenterX and getCenterY: centre (100, 50) with size 40 x 20
        // puts the top-left at (80, 40). Set the size first, because a later resize keeps the
        // corner, not the centre.
        nshape.setLocation(x - nshape.getWidth() / 2d, y - nshape.getHeight() / 2d);
    }

    public void setSize(GraphNode node, double width, double height) {
        getNodeShape(node).setSize(width, height);
    }

    public void setSizeFrom(GraphNode node, Size size){
        setSize(node, size.getWidth(), size.getHeight());
    }

    public void setLocation(GraphNode node, double x, double y) {
        getNodeShape(node).setLocation(x, y);
    }

    public void setLocationPoint(GraphNode node, GeometryUtil location) {
        setLocation(node, location.getX(), location.getY());
    }

    /**
     * Moves the node by tx in the horizontal direction and ty in the
     * vertical direction.
     */
    public void translate(GraphNode node, double tx, double ty) {
        NodeShape nshape = getNodeShape(node);
        nshape.setLocation(nshape.getX() + tx, nshape.getY() + ty);
    }

    /**
     * Translates the port positions of the given arc's porttlist into
     * a Path object.
     */
    public Path getPortPositions(Edge arc) {
        PortList portList = getPortList(arc);
        // Points are copied in port list index order, so the Path keeps their order.
        ArrayList points = new ArrayList(portList.pointCount());
        for (int i = 0; i < portList.pointCount(); i++) {
            points.add(portList.point(i));
        }
        return new Path(points);
    }

    /**
     * Translates the port positions of the given arc's porttlist into
     * a NodeList2 object.
     */
    public NodeList2 getPortPositionSet(Edge arc) {
        PortList portList = getPortList(arc);
        NodeList2 pointSet = new NodeList2();
        for (int i = 0; i < portList.pointCount(); i++) {
            pointSet.add(portList.point(i));
        }
        return pointSet;
    }

    /**
     * Returns the the points along the given arc's path.
     *
     * @return a Path object containing the points along the given arc's path.
     */
    public Path getPathPoints(Edge arc) {
        ArrayList points = new ArrayList();

        // The path runs from the absolute start point, through every stored port position, to the
        // absolute end point.
        points.add(getStartPoint(arc));

        ItemCursor portPositions = getPortPositions(arc).cursor();
        while (portPositions.ok()) {
            points.add(portPositions.current());
            portPositions.next();
        }

        points.add(getEndPoint(arc));
        return new Path(points);
    }

    /**
     * Returns the points along the given arc's path.
     *
     * @return a NodeList2 object containing the points along the given arc's path.
     */
    public NodeList2 getPathPointSet(Edge arc) {
        NodeList2 pointSet = new NodeList2();
        pointSet.add(getStartPoint(arc));

        ItemCursor portPositions = getPortPositions(arc).cursor();
        while (portPositions.ok()) {
            pointSet.add(portPositions.current());
            portPositions.next();
        }

        pointSet.add(getEndPoint(arc));
        return pointSet;
    }

    /**
     * Sets the start point, the end point and the port positions of the given
     * arc from the points of the given path.
     *
     * @param arc  the arc whose port positions are to be set.
     * @param path the points the arc's path is set to.
     */
    public void setPathPoints(Edge arc, Path path) {
        PortList portList = getPortList(arc);
        // The old points are cleared first so that none of them survive among the new ones.
        portList.clear();
        PathCursor pathCursor = path.cursor();
        // The start point is stored as an offset from the source centre, so the source node must
        // already be placed. The path needs at least a start and an end point.
        setStartPoint(arc, pathCursor.point());
        GeometryUtil lastPointInPath = path.last();
        pathCursor.next();  //skip start point
        // The loop compares by reference and stops at the first entry that is the same object as
        // the path's last point. That point becomes the end point and is not added as a port.
        while (pathCursor.current() != lastPointInPath) {
            GeometryUtil point = pathCursor.point();
            portList.addPoint(point.getX(), point.getY());
            pathCursor.next();
        }
        setEndPoint(arc, lastPointInPath);
    }

    /**
     * Sets the start point, the end point and the port positions of the given
     * arc from the points in the given node list.
     *
     * @param arc      the arc whose port positions are to be set.
     * @param pathSet the points the arc's path is set to.
     */
    public void setPathPointSet(Edge arc, NodeList2 pathSet) {
        PortList portList = getPortList(arc);
        portList.clear();
        ItemCursor pathCursor = pathSet.cursor();
        // This follows the same rules as setPathPoints: at least two entries, and the loop stops
        // on identity with the last one.
        setStartPoint(arc, (GeometryUtil) pathCursor.current());
        GeometryUtil lastPointInPath = (GeometryUtil) pathSet.last();
        pathCursor.next();  //skip start point
        while (pathCursor.current() != lastPointInPath) {
            GeometryUtil point = (GeometryUtil) pathCursor.current();
            portList.addPoint(point.getX(), point.getY());
            pathCursor.next();
        }
        setEndPoint(arc, lastPointInPath);
    }

    /**
     * Sets the positions of the PortList of the given arc to the given path of
     * points.
     */
    public void setPortPositions(Edge arc, Path path) {
        PortList portList = getPortList(arc);
        portList.clear();
        PathCursor pathCursor = path.cursor();
        // Every point is stored as given, with no offset from any node centre.
        while (pathCursor.ok()) {
            GeometryUtil point = pathCursor.point();
            portList.addPoint(point.getX(), point.getY());
            pathCursor.next();
        }
    }

    /**
     * Sets the positions of the PortList of the given arc to the given path of
     * points.
     */
    public void setPortPositionSet(Edge arc, NodeList2 pathSet) {
        PortList portList = getPortList(arc);
        portList.clear();
        ListNode pathListNode = pathSet.firstNode();
        while (pathListNode != null) {
            GeometryUtil point = (GeometryUtil) pathListNode.value();
            portList.addPoint(point.getX(), point.getY());
            pathListNode = pathListNode.next();
        }
    }

    public void setPortRange(Edge arc, GeometryUtil from, GeometryUtil to) {
        // Only the two ends change; any points in between keep their values.
        setStartPoint(arc, from);
        setEndPoint(arc, to);
    }

    /**
     * Returns the first PortPoint along the arc's PortList (relative to the
     * center of the source node of the arc).  Returns null if the arc contains
     * no port points.
     */
    public GeometryUtil getFirstPortPoint(Edge arc) {
        return getPortList(arc).getFirstPoint();
    }

    /**
     * Returns the last PortPoint along the arc's PortList (relative to the
     * center of the target node of the arc).  Returns null if the arc contains
     * no port points.
     */
    public GeometryUtil getLastPortPoint(Edge arc) {
        return getPortList(arc).getLastPoint();
    }

    public void setFirstPortPoint(Edge arc, GeometryUtil point) {
        getPortList(arc).setFirstPoint(point);
    }

    public void setLastPortPoint(Edge arc, GeometryUtil point) {
        getPortList(arc).setLastPoint(point);
    }

    /**
     * Returns the absolute start point of the arc path as a GeometryUtil.
     */
    public GeometryUtil getStartPoint(Edge arc) {
        GeometryUtil portPoint = getPortList(arc).getFirstPoint();
        // With no port points, the edge starts at the centre of its source node.
        if (portPoint == null)
            return getCenter(arc.source());

        // For example, source centre (100, 50) and first port offset (10, -5) give the absolute
        // start point (110, 45).
        return new GeometryUtil(getCenterX(arc.source()) + portPoint.getX(),
                getCenterY(arc.source()) + portPoint.getY());
    }

    /**
     * Returns the absolute end point of the arc path as a GeometryUtil.
     */
    public GeometryUtil getEndPoint(Edge arc) {
        GeometryUtil portPoint = getPortList(arc).getLastPoint();
        if (portPoint == null)
            return getCenter(arc.target());
        return new GeometryUtil(getCenterX(arc.target()) + portPoint.getX(),
                getCenterY(arc.target()) + portPoint.getY());
    }

    /**
     * Sets the absolute start point of a given arc path, without changing the path
     * itself.  The path in this case, means all the points in the given arc's
     * port list, except the first and last.  This method sets the start point
     * of the given arc's path.
     */
    public void setStartPoint(Edge arc, GeometryUtil startPoint) {
        // This is the inverse of getStartPoint: absolute (110, 45) minus source centre (100, 50)
        // is stored as offset (10, -5).
        GeometryUtil portPoint = new GeometryUtil(startPoint.getX() - getCenterX(arc.source()), startPoint.getY() - getCenterY(arc.source()));
        getPortList(arc).setFirstPoint(portPoint);
    }

    /**
     * Sets the absolute end point of a given arc path, without changing the path
     * itself.  The path in this case, means all the points in the given arc's
     * port list, except the first and last.  This method sets the end point
     * of the given arc's path.
     */
    public void setEndPoint(Edge arc, GeometryUtil endPoint) {
        // The offset is taken from the target centre, so a later move of the target moves this end
        // too.
        GeometryUtil portPoint = new GeometryUtil(endPoint.getX() - getCenterX(arc.target()), endPoint.getY() - getCenterY(arc.target()));
        getPortList(arc).setLastPoint(portPoint);
    }

    public Selection newSelection() {
        // The selection is built over this diagram's edges.
        return new Selection(edges());
    }

    public static boolean skipChecks;
    public static int pendingCount;

    /**
     * Returns the bounding box of all nodes and edge paths.
     */
    public Rectangle getBoundingBox() {

        // The extremes start at opposite limits so that the first node or point replaces all four.
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;

        //- NODES
        for (NodeCursor nodes = nodes(); nodes.ok(); nodes.next()) {
            GeometryUtil location = getTopLeft(nodes.node());
            Size size = getSize(nodes.node());

            minX = Math.min(location.getX(), minX);
            minY = Math.min(location.getY(), minY);
            maxX = Math.max(location.getX() + size.getWidth(), maxX);
            maxY = Math.max(location.getY() + size.getHeight(), maxY);
        }
        //- EDGES
        for (EdgeCursor edges = edges(); edges.ok(); edges.next()) {
            // Edge points are taken as stored in the port list, without adding node centres.
            ItemCursor points = getPortPositions(edges.edge()).cursor();
            for (; points.ok(); points.next()) {
                GeometryUtil point = (GeometryUtil) points.current();
                minX = Math.min(point.getX(), minX);
                minY = Math.min(point.getY(), minY);
                maxX = Math.max(point.getX(), maxX);
                maxY = Math.max(point.getY(), maxY);
            }
        }
        //- FIX IT UP
        // Nothing was found: return an empty rectangle.
        if (minX == Double.MAX_VALUE && minY == Double.MAX_VALUE)
            return new Rectangle(0, 0, -1, -1);
        // Round the bounds outwards to whole numbers.
        double Xmin = Math.floor(minX);
        double Ymin = Math.floor(minY);
        double Xmax = Math.ceil(maxX);
        double Ymax = Math.ceil(maxY);
        return new Rectangle((int) Xmin, (int) Ymin, (int) (Xmax - Xmin), (int) (Ymax - Ymin));
    }
}
