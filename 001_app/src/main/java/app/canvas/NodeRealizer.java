package app.canvas;

import app.diagram.NodeShape;
import app.geom.RectangleUtil;
import app.geom.Size;
import app.graph.EdgeCursor;
import app.graph.GraphNode;
import app.graph.Handle;
import app.graph.ItemCursor;
import app.graph.NodeList2;
import app.graph.Selection;
import app.io.FormatException;
import app.tree.layout.Viewport;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The look and geometry of a node: its box, colours, line, labels and ports, its selection state
 * and layer. Members that a {@link ShapeGroup} forwards to its target are the primitives; the others
 * are built on them, so a group answers them from its target too.
 */
public abstract class NodeRealizer implements NodeShape {

    // Guard flags the painting code tests; they stay at their defaults.
    public static boolean bypass;
    public static boolean repeat;
    public static boolean active;
    public static boolean strict;
    public static boolean bypassChecks;
    public static boolean fallThrough;
    public static boolean shortCircuit;
    public static boolean outlineOnly;

    /** Edge length of the hot spots of a selected node. */
    static final double HOT_SPOT = 5;

    private double x;
    private double y;
    private double width = 30;
    private double height = 30;
    private Color fillColor = new Color(204, 204, 255);
    private Color strokeColor;
    private Color lineColor = Color.BLACK;
    private Strokes lineStroke = Strokes.line;
    private boolean visible = true;
    private boolean enabled = true;
    private boolean selected;
    private byte layer;
    private int depth = 1;
    private String name;
    private int opacity = 255;
    private double radius;
    private double angle;
    private double offsetX;
    private double offsetY;
    private double positionX;
    private double positionY;
    private double scale = 1;
    private TextBearer paint;
    private TextBearer outlinePaint;
    private View textStyle;
    private View labelStyle;
    private final List labels = new ArrayList();
    private final List ports = new ArrayList();
    private GraphNode node;

    public NodeRealizer() {
    }

    /** Copies the own state of {@code r}, with copies of its labels and ports; the node is not bound. */
    public NodeRealizer(NodeRealizer r) {
        x = r.x;
        y = r.y;
        width = r.width;
        height = r.height;
        fillColor = r.fillColor;
        strokeColor = r.strokeColor;
        lineColor = r.lineColor;
        lineStroke = r.lineStroke;
        visible = r.visible;
        enabled = r.enabled;
        selected = r.selected;
        layer = r.layer;
        depth = r.depth;
        name = r.name;
        opacity = r.opacity;
        radius = r.radius;
        angle = r.angle;
        offsetX = r.offsetX;
        offsetY = r.offsetY;
        positionX = r.positionX;
        positionY = r.positionY;
        scale = r.scale;
        paint = r.paint;
        outlinePaint = r.outlinePaint;
        textStyle = r.textStyle;
        labelStyle = r.labelStyle;
        for (int i = 0; i < r.labels.size(); i++) {
            addLabel(new NodeLabel(((NodeLabel) r.labels.get(i)).getText()));
        }
        for (int i = 0; i < r.ports.size(); i++) {
            addPort(((View) r.ports.get(i)).copy());
        }
    }

    /** A new realizer of this class built from {@code r}. */
    public abstract NodeRealizer wrapShape(NodeRealizer r);

    public NodeRealizer createCopy() {
        return wrapShape(this);
    }

    // ---- graph link

    public GraphNode getNode() {
        return node;
    }

    void applyRealizer(GraphNode node) {
        this.node = node;
        invalidate();
    }

    /** The graph of the bound node. */
    public GraphView getGraph() {
        return node != null && node.getGraph() instanceof GraphView ? (GraphView) node.getGraph() : null;
    }

    /** The kind of realizer; replacing a realizer by one of the same identity changes no structure. */
    public Object getIdentity() {
        return getClass();
    }

    // ---- geometry

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
        invalidate();
    }

    /** Resizing keeps the upper left corner. */
    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
        invalidate();
    }

    public void setWidth(double width) {
        setSize(width, getHeight());
    }

    public void setHeight(double height) {
        setSize(getWidth(), height);
    }

    public void setBounds(double x, double y, double width, double height) {
        setSize(width, height);
        setLocation(x, y);
    }

    public void setFrame(Rectangle2D frame) {
        setBounds(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight());
    }

    public void setBoundsRect(Rectangle2D frame) {
        setFrame(frame);
    }

    /** Mode 1 takes only the frame's location, mode 2 only its size, any other mode both. */
    public void setFrameMode(Rectangle2D frame, byte mode) {
        if (mode == 1) {
            setLocation(frame.getX(), frame.getY());
        } else if (mode == 2) {
            setSize(frame.getWidth(), frame.getHeight());
        } else {
            setFrame(frame);
        }
    }

    public Rectangle2D.Double getBounds() {
        return new Rectangle2D.Double(getX(), getY(), getWidth(), getHeight());
    }

    public double getCenterX() {
        return getX() + getWidth() / 2;
    }

    public double getCenterY() {
        return getY() + getHeight() / 2;
    }

    public void setCenter(double x, double y) {
        setLocation(x - getWidth() / 2, y - getHeight() / 2);
    }

    public void moveBy(double dx, double dy) {
        setLocation(getX() + dx, getY() + dy);
    }

    /** Hit test of the node as painted; the box here, subclasses refine it. */
    public boolean contains(double x, double y) {
        return getBounds().contains(x, y);
    }

    /** Whether the rectangle lies inside the node's box. */
    public boolean contains(double x, double y, double w, double h) {
        return getBounds().contains(x, y, w, h);
    }

    public boolean overlaps(double x, double y, double w, double h) {
        return getBounds().intersects(x, y, w, h);
    }

    /** A node is in a box when its centre is. */
    public boolean isInBox(double x, double y, double w, double h) {
        double cx = getCenterX();
        double cy = getCenterY();
        return cx >= x && cy >= y && cx <= x + w && cy <= y + h;
    }

    /**
     * Where the segment (x1, y1)-(x2, y2), one end inside the node's outline and one outside,
     * crosses the outline; false if both ends lie on the same side.
     */
    public boolean containsRect(double x1, double y1, double x2, double y2, Point2D intersection) {
        return bisect(x1, y1, x2, y2, intersection, false);
    }

    /** Like {@link #containsRect}, for the node's box instead of its outline. */
    public boolean intersectsAt(double x1, double y1, double x2, double y2, Point2D intersection) {
        return bisect(x1, y1, x2, y2, intersection, true);
    }

    public boolean findIntersection(double x1, double y1, double x2, double y2, Point2D intersection) {
        return containsRect(x1, y1, x2, y2, intersection);
    }

    private boolean bisect(double x1, double y1, double x2, double y2, Point2D hit, boolean box) {
        Rectangle2D b = getBounds();
        boolean in1 = box ? b.contains(x1, y1) : contains(x1, y1);
        if (in1 == (box ? b.contains(x2, y2) : contains(x2, y2))) {
            return false;
        }
        // (ix, iy) stays inside and (ox, oy) outside while the gap is halved.
        double ix = in1 ? x1 : x2, iy = in1 ? y1 : y2, ox = in1 ? x2 : x1, oy = in1 ? y2 : y1;
        while (Math.abs(ox - ix) + Math.abs(oy - iy) > 0.01) {
            double mx = (ix + ox) / 2, my = (iy + oy) / 2;
            if (box ? b.contains(mx, my) : contains(mx, my)) {
                ix = mx;
                iy = my;
            } else {
                ox = mx;
                oy = my;
            }
        }
        hit.setLocation((ix + ox) / 2, (iy + oy) / 2);
        return true;
    }

    /** 1 to 8 for the hot spot of a selected node under the point, clockwise from the upper left; 0 for none. */
    public byte hitTest(double x, double y) {
        if (!isSelected()) {
            return 0;
        }
        double[] spots = hotSpots();
        for (int i = 0; i < 8; i++) {
            if (Math.abs(x - spots[2 * i]) <= HOT_SPOT / 2 && Math.abs(y - spots[2 * i + 1]) <= HOT_SPOT / 2) {
                return (byte) (i + 1);
            }
        }
        return 0;
    }

    private double[] hotSpots() {
        double l = getX(), t = getY(), r = l + getWidth(), b = t + getHeight();
        double cx = getCenterX(), cy = getCenterY();
        return new double[] {l, t, cx, t, r, t, r, cy, r, b, cx, b, l, b, l, cy};
    }

    public void calcUnionRect(Rectangle r) {
        unionBounds(r);
    }

    /** Adds the bounds only when the realizer is on the given layer. */
    public void calcUnionRect(Rectangle r, byte layer) {
        if (getLayer() == layer) {
            unionBounds(r);
        }
    }

    /** Adds the box and the ports to {@code r}; an empty {@code r} is replaced. */
    public void unionBounds(Rectangle2D r) {
        Rectangle2D.Double b = getBounds();
        for (int i = 0; i < portCount(); i++) {
            getPort(i).addBounds(b);
        }
        RectangleUtil.union(r, b, r);
    }

    /** Keeps the size within the size constraint, if there is one. */
    public void layout() {
        SizeConstrained c = getSizeConstraint();
        if (c != null) {
            Size min = c.getMinimumSize();
            Size max = c.getMaximumSize();
            double w = Math.min(Math.max(getWidth(), min.getWidth()), max.getWidth());
            double h = Math.min(Math.max(getHeight(), min.getHeight()), max.getHeight());
            if (w != getWidth() || h != getHeight()) {
                setSize(w, h);
            }
        }
    }

    /** The geometry changed: the edges at the node recompute their paths. */
    protected void invalidate() {
        GraphView graph = getGraph();
        if (graph == null) {
            return;
        }
        for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
            graph.getEdgeRealizer(ec.edge()).updateEndpoints();
        }
    }

    public Viewport getViewport() {
        return this instanceof Viewport ? (Viewport) this : null;
    }

    public SizeConstrained getSizeConstraint() {
        return this instanceof SizeConstrained ? (SizeConstrained) this : null;
    }

    // ---- style

    public Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color color) {
        fillColor = color;
    }

    /** The second fill colour, which gradients run to. */
    public Color getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(Color color) {
        strokeColor = color;
    }

    public Color getFillColor2() {
        return getStrokeColor();
    }

    public void setFillColor2(Color color) {
        setStrokeColor(color);
    }

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color color) {
        lineColor = color;
    }

    public Strokes getLineStroke() {
        return lineStroke;
    }

    public void setStroke(Strokes stroke) {
        lineStroke = stroke;
    }

    public void setLineWidth(int width) {
        setStroke(new Strokes(width, getLineStroke().getLineStyle()));
    }

    /** A node without fill colour is not filled. */
    public boolean isTransparent() {
        return getFillColor() == null;
    }

    public boolean isFilled() {
        return !isTransparent();
    }

    /** A disabled node gets no gloss highlight. */
    public boolean isHighlightDisabled() {
        return !isEnabled();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Painters paint labels only at a depth above 0. */
    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public String getName2() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 0 (clear) to 255 (opaque). */
    public int getOpacity() {
        return opacity;
    }

    /** 0 (clear) to 1 (opaque). */
    public void setOpacity(double opacity) {
        this.opacity = (int) Math.round(Math.max(0, Math.min(1, opacity)) * 255);
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public void setOffset(double x, double y) {
        offsetX = x;
        offsetY = y;
    }

    public void setPosition(double x, double y) {
        positionX = x;
        positionY = y;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    // Paint and style properties whose use lies with the callers; kept so groups can forward them.

    public TextBearer getPaint() {
        return paint;
    }

    public void setPaint(TextBearer paint) {
        this.paint = paint;
    }

    public void setFillPaint(TextBearer paint) {
        setPaint(paint);
    }

    public void setStrokePaint(TextBearer paint) {
        outlinePaint = paint;
    }

    public TextBearer getOutlinePaint() {
        return outlinePaint;
    }

    /** The label at the index. */
    public TextBearer getPaintAt(int index) {
        return getLabel(index);
    }

    public void setTextStyle(View style) {
        textStyle = style;
    }

    public void setLabelStyle(View style) {
        labelStyle = style;
    }

    /** The port at the index. */
    public View getLabelStyleAt(int index) {
        return getPort(index);
    }

    /** The position of the node in its graph, or -1 if none is bound. */
    public int getIndex() {
        if (node == null || node.getGraph() == null) {
            return -1;
        }
        int i = 0;
        for (ItemCursor nc = node.getGraph().nodes(); nc.ok(); nc.next(), i++) {
            if (nc.current() == node) {
                return i;
            }
        }
        return -1;
    }

    /** The ports. */
    public Iterator iterator() {
        return new ArrayList(ports).iterator();
    }

    /** The port with the index given as Integer key, or null. */
    View resolveStyle(Object key) {
        if (key instanceof Integer) {
            int i = ((Integer) key).intValue();
            return i >= 0 && i < ports.size() ? (View) ports.get(i) : null;
        }
        return null;
    }

    /** The Integer key of the port, or null if it is not one of this realizer's. */
    Object resolveValue(View port) {
        int i = ports.indexOf(port);
        return i < 0 ? null : Integer.valueOf(i);
    }

    /** The base realizer has no handles. */
    public Handle getHandle(double coord) {
        return null;
    }

    /** The selected labels and ports. */
    public Selection getSelection() {
        NodeList2 chosen = new NodeList2();
        for (int i = 0; i < labelCount(); i++) {
            if (getLabel(i).isSelected()) chosen.add(getLabel(i));
        }
        for (int i = 0; i < portCount(); i++) {
            if (getPort(i).isSelected()) chosen.add(getPort(i));
        }
        return new Selection(chosen.cursor());
    }

    // ---- selection and layers

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public byte getLayer() {
        return layer;
    }

    public void setLayer(byte layer) {
        this.layer = layer;
    }

    /** Sets or clears the given bits of the layer. */
    public void setLayerFlag(byte flag, boolean set) {
        setLayer((byte) (set ? getLayer() | flag : getLayer() & ~flag));
    }

    // ---- labels

    public int labelCount() {
        return labels.size();
    }

    public NodeLabel getLabel(int index) {
        return (NodeLabel) labels.get(index);
    }

    /** The first label, made if there is none. */
    public TextBearer getLabel() {
        if (labels.isEmpty()) {
            addLabel(new NodeLabel());
        }
        return getLabel(0);
    }

    public void addLabel(NodeLabel label) {
        label.setOwner(this);
        labels.add(label);
    }

    public void removeLabel(int index) {
        ((NodeLabel) labels.remove(index)).setOwner(null);
    }

    public String getLabelText() {
        return labels.isEmpty() ? "" : getLabel(0).getText();
    }

    public void setLabelText(String text) {
        getLabel().setText(text);
    }

    // ---- ports

    public int portCount() {
        return ports.size();
    }

    public View getPort(int index) {
        return (View) ports.get(index);
    }

    public Iterator ports() {
        return iterator();
    }

    public void addPort(View port) {
        port.setRealizer(this);
        ports.add(port);
    }

    public void removePort(int index) {
        ((View) ports.remove(index)).setRealizer(null);
    }

    public int childCount() {
        return portCount();
    }

    public Iterator children() {
        return ports();
    }

    // ---- painting

    /** Paints the node in full detail. */
    protected void paint(Graphics2D g) {
        if (!isVisible()) {
            return;
        }
        paintBackground(g);
        if (checkHovered(this, g)) {
            paintHighlight(g);
        }
        paintOverlay(g);
        paintLabel(g);
    }

    /** The node's body: here its box, filled with the fill colour and outlined with the line colour. */
    public void paintBackground(Graphics2D g) {
        paintBox(g);
    }

    private void paintBox(Graphics2D g) {
        Rectangle2D.Double b = getBounds();
        if (getFillColor() != null) {
            g.setColor(getFillColor());
            g.fill(b);
        }
        if (getLineColor() != null) {
            g.setColor(getLineColor());
            g.setStroke(getLineStroke());
            g.draw(b);
        }
    }

    /** Paints the node quickly, as its box. */
    public void paintOutline(Graphics2D g) {
        if (isVisible()) {
            paintBox(g);
        }
    }

    public void paintLayer(Graphics2D g, byte layer) {
        if (getLayer() == layer) {
            paint(g);
        }
    }

    public void paintAtLayer(Graphics2D g, byte layer) {
        if (getLayer() == layer) {
            paintOutline(g);
        }
    }

    /** Paints the hot spots of a selected node. */
    public void paintHighlight(Graphics2D g) {
        double[] spots = hotSpots();
        g.setColor(Color.DARK_GRAY);
        Rectangle2D.Double r = RenderServices.getInstance().scratchRect;
        for (int i = 0; i < 8; i++) {
            r.setFrame(spots[2 * i] - HOT_SPOT / 2, spots[2 * i + 1] - HOT_SPOT / 2, HOT_SPOT, HOT_SPOT);
            g.fill(r);
        }
    }

    /** Paints the ports. */
    public void paintOverlay(Graphics2D g) {
        for (int i = 0; i < portCount(); i++) {
            getPort(i).paint(g);
        }
    }

    public void paintNode(Graphics2D g) {
        paintHighlight(g);
    }

    public void paintDecoration(Graphics2D g) {
        paintOverlay(g);
    }

    public void paintLabel(Graphics2D g) {
        for (int i = 0; i < labelCount(); i++) {
            getLabel(i).paint(g);
        }
    }

    /** Whether the node is painted in its hovered (selected) state. */
    public static boolean checkHovered(NodeRealizer r, Graphics2D g) {
        return r.isSelected();
    }

    /** Labels are painted in full detail only, not in the sloppy mode. */
    public static boolean checkClip(Graphics2D g, boolean sloppy) {
        return !sloppy;
    }

    /** Ports are painted in full detail only, not in the sloppy mode. */
    public static boolean checkBlend(Graphics2D g, boolean sloppy) {
        return !sloppy;
    }

    // ---- serialisation

    public void writeState(ObjectOutputStream out) throws IOException {
        out.writeByte(0);
        out.writeDouble(x);
        out.writeDouble(y);
        out.writeDouble(width);
        out.writeDouble(height);
        writeColor(out, fillColor);
        writeColor(out, strokeColor);
        writeColor(out, lineColor);
        out.writeFloat(lineStroke.getLineWidth());
        out.writeByte(lineStroke.getLineStyle());
        out.writeBoolean(visible);
        out.writeBoolean(enabled);
        out.writeByte(layer);
        out.writeInt(depth);
        out.writeInt(labels.size());
        for (int i = 0; i < labels.size(); i++) {
            out.writeUTF(((NodeLabel) labels.get(i)).getText());
        }
    }

    public void readState(ObjectInputStream in) throws IOException, ClassNotFoundException {
        byte format = in.readByte();
        if (format != 0) {
            throw new FormatException((byte) 0, format);
        }
        x = in.readDouble();
        y = in.readDouble();
        width = in.readDouble();
        height = in.readDouble();
        fillColor = readColor(in);
        strokeColor = readColor(in);
        lineColor = readColor(in);
        lineStroke = new Strokes(in.readFloat(), in.readByte());
        visible = in.readBoolean();
        enabled = in.readBoolean();
        layer = in.readByte();
        depth = in.readInt();
        while (!labels.isEmpty()) {
            removeLabel(0);
        }
        for (int n = in.readInt(); n > 0; n--) {
            addLabel(new NodeLabel(in.readUTF()));
        }
        invalidate();
    }

    static void writeColor(ObjectOutputStream out, Color c) throws IOException {
        out.writeBoolean(c != null);
        if (c != null) {
            out.writeInt(c.getRGB());
        }
    }

    static Color readColor(ObjectInputStream in) throws IOException {
        return in.readBoolean() ? new Color(in.readInt(), true) : null;
    }
}
