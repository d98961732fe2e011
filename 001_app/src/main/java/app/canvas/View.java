package app.canvas;

import app.geom.Bounds2D;
import app.geom.GeometryUtil;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A port of a node: a point at an offset from the node's centre. How it is painted, hit, bounded
 * and crossed is left to a style object implementing the nested interfaces it supports
 * ({@link HandleShape} supports all five).
 */
public class View {

    /** Finds where a segment crosses the port's border. */
    public interface Hook {
        boolean locateBoundary(View view, double x1, double y1, double x2, double y2, Point2D hit);
    }

    /** Adds the port's bounds to a region. */
    public interface Marker {
        void includeBounds(View view, Rectangle2D region);
    }

    public interface Painter {
        void paint(View view, Graphics2D gfx);
    }

    /** Hit test. */
    public interface Selectable {
        boolean containsPoint(View view, double x, double y);
    }

    public interface Boundable {
        Bounds2D computeBounds(View view);
    }

    private NodeRealizer realizer;
    private double offsetX;
    private double offsetY;
    private final Object style;
    private boolean selected;

    public View() {
        this(0, 0, new HandleShape());
    }

    public View(double offsetX, double offsetY, Object style) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.style = style;
    }

    View copy() {
        return new View(offsetX, offsetY, style);
    }

    void setRealizer(NodeRealizer realizer) {
        this.realizer = realizer;
    }

    public NodeRealizer getRealizer() {
        return realizer;
    }

    public Object getStyle() {
        return style;
    }

    public void setOffset(double x, double y) {
        offsetX = x;
        offsetY = y;
    }

    public GeometryUtil getLocation() {
        return new GeometryUtil(realizer.getCenterX() + offsetX, realizer.getCenterY() + offsetY);
    }

    /** The style's bounds; a style without them gives an empty box at the location. */
    public Bounds2D getBounds() {
        if (style instanceof Boundable) {
            return ((Boundable) style).computeBounds(this);
        }
        GeometryUtil p = getLocation();
        return new Bounds2D(p.getX(), p.getY(), 0, 0);
    }

    public boolean contains(double x, double y) {
        if (style instanceof Selectable) {
            return ((Selectable) style).containsPoint(this, x, y);
        }
        return getBounds().containsPoint(x, y);
    }

    public boolean findIntersection(double x1, double y1, double x2, double y2, Point2D hit) {
        return style instanceof Hook && ((Hook) style).locateBoundary(this, x1, y1, x2, y2, hit);
    }

    public void addBounds(Rectangle2D region) {
        if (style instanceof Marker) {
            ((Marker) style).includeBounds(this, region);
        } else {
            region.add(getFrame(this));
        }
    }

    public void paint(Graphics2D gfx) {
        if (style instanceof Painter) {
            ((Painter) style).paint(this, gfx);
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public static Rectangle2D getFrame(View view) {
        Bounds2D b = view.getBounds();
        return new Rectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight());
    }

    /** Whether the port is painted highlighted: it is selected. */
    public static boolean isHighlighted(View view, Graphics2D gfx) {
        return view.isSelected();
    }
}
