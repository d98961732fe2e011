/*
 * Holds an edge's ports, bends, labels and look, and computes the drawn path from them. The path
 * is built lazily in path() and cached in a field. updateEndpoints clears that cache, and it is
 * called when a bend is added, removed or moved, a port is set or the edge is bound. midPoint,
 * unionBounds, isInBox and paint all read path(). While the edge is not bound to a GraphView,
 * path() is empty and these methods fall back to the origin, no change, false or no drawing.
 */
package app.canvas;

import app.diagram.PortList;
import app.geom.GeometryUtil;
import app.geom.RectangleUtil;
import app.graph.Edge;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The look and path of an edge: it runs from its source port through its bends to its target
 * port, cut off where it enters the end nodes. As a {@link PortList} its points are the bends, its
 * first and last point the port offsets from the node centres.
 */
public abstract class EdgeEndList implements PortList {

    /**
     * Side length, in world units, of the square painted on each bend of a selected edge, centred
     * on the bend.
     */
    private static final double BEND_SIZE = 5;

    private Edge edge;
    private Port sourcePort;
    private Port targetPort;
    private final List bends = new ArrayList();
    private final List labels = new ArrayList();
    private Color lineColor = Color.BLACK;
    private Strokes lineStroke = Strokes.line;
    private boolean selected;
    private byte layer;
    /** The path as x, y pairs; null until needed after a change. */
    private double[] path;

    public EdgeEndList() {
        // The ports go through the setters, so each port gets this realizer as its owner.
        setSourcePort(new Port());
        setTargetPort(new Port());
    }

    /** Copies the look, ports, bends and labels of {@code r}; the edge is not bound. */
    public EdgeEndList(EdgeEndList r) {
        // New Port objects are built, so setOwner acts on them and not on the ports still held by
        // r.
        setSourcePort(new Port(r.sourcePort));
        setTargetPort(new Port(r.targetPort));
        for (int i = 0; i < r.bends.size(); i++) {
            EdgeEnd b = (EdgeEnd) r.bends.get(i);
            // appendBend creates new EdgeEnd objects owned by this realizer; only the coordinates
            // are taken from r, and r's bend selection flags are not.
            appendBend(b.getX(), b.getY());
        }
        for (int i = 0; i < r.labels.size(); i++) {
            // Only each label's text is carried over. The new label is owned by this realizer
            // through addLabel.
            addLabel(new LinkHandle(r.getLabel(i).getText()));
        }
        lineColor = r.lineColor;
        lineStroke = r.lineStroke;
        selected = r.selected;
        layer = r.layer;
    }

    public abstract EdgeEndList createCopy();

    // ---- edge and ends

    public Edge getEdge() {
        return edge;
    }

    public void setEdge(Edge edge) {
        // The end nodes can differ with the new edge, so the cached path is dropped.
        this.edge = edge;
        updateEndpoints();
    }

    GraphView getGraph() {
        // Null when there is no edge or its graph is not a GraphView; then both realizer getters
        // return null and path() is empty.
        return edge != null && edge.getGraph() instanceof GraphView ? (GraphView) edge.getGraph() : null;
    }

    public NodeRealizer getSourceRealizer() {
        GraphView graph = getGraph();
        return graph == null ? null : graph.getRealizer(edge.source());
    }

    public NodeRealizer getTargetRealizer() {
        GraphView graph = getGraph();
        return graph == null ? null : graph.getRealizer(edge.target());
    }

    /** The ends or the nodes changed: the path is computed anew. */
    public void updateEndpoints() {
        // This only clears the cache; the path is rebuilt on the next path() call, and nothing is
        // repainted here.
        path = null;
    }

    public void portChanged() {
        updateEndpoints();
    }

    public Port getSourcePort() {
        return sourcePort;
    }

    public Port getTargetPort() {
        return targetPort;
    }

    public void setSourcePort(Port port) {
        // The owner is set before the port is stored; portChanged then drops the cached path so
        // the new port position is used.
        port.setOwner(this);
        sourcePort = port;
        portChanged();
    }

    public void setTargetPort(Port port) {
        port.setOwner(this);
        targetPort = port;
        portChanged();
    }

    /** Ports are shown on selected edges. */
    public static boolean shouldPaintPorts(EdgeEndList owner, Graphics2D gfx) {
        // True only for a non-null owner that is selected.
        return owner != null && owner.isSelected();
    }

    // ---- PortList

    public int pointCount() {
        // Only bends are counted; the two port ends are reached through the first and last point
        // methods.
        return bendCount();
    }

    public GeometryUtil point(int index) {
        EdgeEnd b = getEdgeEnd(index);
        // A new GeometryUtil is built on each call, so changing it does not move the bend.
        return new GeometryUtil(b.getX(), b.getY());
    }

    public void clear() {
        // The bends and the port offsets are reset here, but the EdgeEnd objects already handed
        // out keep their owner link.
        bends.clear();
        sourcePort.setOffset(0, 0);
        targetPort.setOffset(0, 0);
    }

    public void addPoint(double x, double y) {
        appendBend(x, y);
    }

    public GeometryUtil getFirstPoint() {
        return new GeometryUtil(sourcePort.getOffsetX(), sourcePort.getOffsetY());
    }

    public void setFirstPoint(GeometryUtil point) {
        sourcePort.setOffset(point.getX(), point.getY());
    }

    public GeometryUtil getLastPoint() {
        return new GeometryUtil(targetPort.getOffsetX(), targetPort.getOffsetY());
    }

    public void setLastPoint(GeometryUtil point) {
        targetPort.setOffset(point.getX(), point.getY());
    }

    // ---- bends

    public int bendCount() {
        return bends.size();
    }

    public EdgeEnd getEdgeEnd(int index) {
        // An index outside 0 to bendCount() - 1 throws IndexOutOfBoundsException from the list.
        return (EdgeEnd) bends.get(index);
    }

    public BendCursor bends() {
        // The cursor walks a copy of the list: bends appended later are not visited, and removed
        // ones still are.
        return new EdgeCursorImpl(bends.toArray());
    }

    public EdgeEnd appendBend(double x, double y) {
        EdgeEnd bend = new EdgeEnd(this, x, y);
        bends.add(bend);
        updateEndpoints();
        return bend;
    }

    public void removeBend(EdgeEnd bend) {
        // EdgeEnd does not override equals, so removal is by identity; a bend of another edge
        // leaves the list unchanged, but the cache is still dropped.
        bends.remove(bend);
        updateEndpoints();
    }

    // ---- labels

    public int labelCount() {
        return labels.size();
    }

    public LinkHandle getLabel(int index) {
        return (LinkHandle) labels.get(index);
    }

    public LinkHandle createLabel() {
        return new LinkHandle();
    }

    public void addLabel(LinkHandle label) {
        label.setOwner(this);
        // There is no duplicate check, so a label added twice is painted twice.
        labels.add(label);
    }

    public void removeLabel(int index) {
        ((LinkHandle) labels.remove(index)).setOwner(null);
    }

    public String getLabelText() {
        // Only the first label is read; with no labels the text is the empty string.
        return labels.isEmpty() ? "" : getLabel(0).getText();
    }

    /** Sets the first label's text, adding a label if there is none. */
    public void setLabelText(String text) {
        if (labels.isEmpty()) {
            addLabel(createLabel());
        }
        getLabel(0).setText(text);
    }

    // ---- look and state

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color color) {
        // A null colour skips drawing the line in paint, while bends, ports and labels are still
        // painted.
        lineColor = color;
    }

    public Strokes getLineStroke() {
        return lineStroke;
    }

    public void setLineStroke(Strokes stroke) {
        lineStroke = stroke;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        // Selection decides whether paint draws the bend squares and whether shouldPaintPorts
        // returns true.
        this.selected = selected;
    }

    public byte getLayer() {
        return layer;
    }

    public void setLayer(byte layer) {
        this.layer = layer;
    }

    // ---- geometry

    /** The path's points, x and y in turn; empty while the edge is not bound. */
    double[] path() {
        // For an unbound edge a fresh empty array is returned and nothing is cached, so binding
        // the edge later leads to a full computation.
        if (path == null) {
            NodeRealizer s = getSourceRealizer();
            NodeRealizer t = getTargetRealizer();
            if (s == null || t == null) {
                return new double[0];
            }
            // Room is made for the source end, each bend and the target end as x, y pairs; two
            // bends give n = 8.
            int n = 2 * bends.size() + 4;
            double[] p = new double[n];
            // The unclipped ends are the port positions, computed from the end nodes' realizers.
            p[0] = sourcePort.getX(s);
            p[1] = sourcePort.getY(s);
            for (int i = 0; i < bends.size(); i++) {
                p[2 * i + 2] = getEdgeEnd(i).getX();
                p[2 * i + 3] = getEdgeEnd(i).getY();
            }
            p[n - 2] = targetPort.getX(t);
            p[n - 1] = targetPort.getY(t);
            Point2D.Double hit = new Point2D.Double();
            // The first segment runs from the source port towards p[2], p[3], which is the first
            // bend or, with no bends, the target port; where it crosses the source node, the start
            // is moved to that point.
            if (sourcePort.intersectLine(s, p[0], p[1], p[2], p[3], hit)) {
                p[0] = hit.x;
                p[1] = hit.y;
            }
            // The source is clipped first, on purpose: with no bends n is 4, so p[n - 4], p[n - 3]
            // is the already clipped source point, and the target is clipped along the visible
            // segment.
            if (targetPort.intersectLine(t, p[n - 4], p[n - 3], p[n - 2], p[n - 1], hit)) {
                p[n - 2] = hit.x;
                p[n - 1] = hit.y;
            }
            // The cache holds until the next updateEndpoints.
            path = p;
        }
        return path;
    }

    /** The point halfway along the path. */
    GeometryUtil midPoint() {
        double[] p = path();
        if (p.length == 0) {
            // For an unbound edge the midpoint is the origin.
            return new GeometryUtil(0, 0);
        }
        double half = 0;
        for (int i = 2; i < p.length; i += 2) {
            // Half of every segment's length is summed, which gives half the total length.
            half += Math.hypot(p[i] - p[i - 2], p[i + 1] - p[i - 1]) / 2;
        }
        // Each segment's length is taken off the remaining half until a segment holds it. With
        // lengths 2 and 8, half is 5: the first segment leaves 3, and the point lies 3/8 of the
        // way along the second segment.
        for (int i = 2; i < p.length; i += 2) {
            double len = Math.hypot(p[i] - p[i - 2], p[i + 1] - p[i - 1]);
            // Zero-length segments are skipped by len > 0. If every segment has zero length, half
            // is 0 and the loop falls through to the start point.
            if (len >= half && len > 0) {
                double f = half / len;
                return new GeometryUtil(p[i - 2] + f * (p[i] - p[i - 2]), p[i - 1] + f * (p[i + 1] - p[i - 1]));
            }
            half -= len;
        }
        return new GeometryUtil(p[0], p[1]);
    }

    public void calcUnionRect(Rectangle r) {
        unionBounds(r);
    }

    /** Adds the path's bounds to {@code r}; an empty {@code r} is replaced. */
    public void unionBounds(Rectangle2D r) {
        double[] p = path();
        if (p.length == 0) {
            return;
        }
        // The box starts as the first point with zero size and grows through each later point.
        Rectangle2D.Double b = new Rectangle2D.Double(p[0], p[1], 0, 0);
        for (int i = 2; i < p.length; i += 2) {
            b.add(p[i], p[i + 1]);
        }
        RectangleUtil.union(r, b, r);
    }

    /** Whether the whole path lies in the box or, if {@code partial}, any part of it. */
    public boolean isInBox(Rectangle2D box, boolean partial) {
        double[] p = path();
        if (p.length == 0) {
            return false;
        }
        for (int i = 2; i < p.length; i += 2) {
            // Rectangle2D tests each segment against the box, so a segment that crosses the box
            // with both ends outside still counts in partial mode.
            boolean in = box.intersectsLine(p[i - 2], p[i - 1], p[i], p[i + 1]);
            if (partial && in) {
                return true;
            }
            // A box is convex, so a segment lies inside it exactly when both of its ends do; the
            // whole path is inside only if every segment passes this test.
            if (!partial && !(box.contains(p[i - 2], p[i - 1]) && box.contains(p[i], p[i + 1]))) {
                return false;
            }
        }
        // This line is reached only when partial mode found no crossing, giving false, or full
        // mode found every segment inside, giving true. The path has at least four values, so
        // there is always one segment.
        return !partial;
    }

    // ---- painting

    public void paint(Graphics2D g) {
        double[] p = path();
        if (p.length == 0) {
            return;
        }
        // GeneralPath stores its coordinates as floats, so the drawn line can differ slightly from
        // the double path.
        GeneralPath line = new GeneralPath();
        line.moveTo(p[0], p[1]);
        for (int i = 2; i < p.length; i += 2) {
            line.lineTo(p[i], p[i + 1]);
        }
        if (lineColor != null) {
            g.setColor(lineColor);
            g.setStroke(lineStroke);
            g.draw(line);
        }
        // Each square is centred on its bend; BEND_SIZE 5 spans 2.5 units on each side.
        if (selected) {
            g.setColor(Color.DARK_GRAY);
            for (int i = 0; i < bends.size(); i++) {
                EdgeEnd b = getEdgeEnd(i);
                g.fill(new Rectangle2D.Double(b.getX() - BEND_SIZE / 2, b.getY() - BEND_SIZE / 2, BEND_SIZE, BEND_SIZE));
            }
        }
        // Both realizers are non-null here, because path() returned early for an unbound edge.
        sourcePort.paint(g, getSourceRealizer());
        targetPort.paint(g, getTargetRealizer());
        // Labels are painted last, so they lie over the line, the bend squares and the ports.
        for (int i = 0; i < labels.size(); i++) {
            getLabel(i).paint(g);
        }
    }
}
