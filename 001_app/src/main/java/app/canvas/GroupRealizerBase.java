package app.canvas;

import a.geom.Spacing;
import app.tree.layout.GroupRealizer;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the group node realizers: it keeps the node's frame in {@code frameX/Y/Width/Height},
 * takes every frame change through {@link #setBounds(Rectangle2D)} and answers the bounds with
 * {@link #getBoundingBox()}, so a subclass can fit the frame to the content reported by the shared
 * bounds provider in {@link #context}. Its border insets are its padding.
 */
public abstract class GroupRealizerBase extends BaseNode {

    /** The services the group realizers share. */
    public static final class Context {
        public GroupRealizer.BoundsProvider boundsProvider;
    }

    /** Makes the maps of handlers that group realizers are configured with. */
    public static final class HandlerTable {
        public Map createMap() {
            return new HashMap();
        }
    }

    public static final Context context = new Context();
    private static final HandlerTable handlerTable = new HandlerTable();

    protected double frameX;
    protected double frameY;
    protected double frameWidth;
    protected double frameHeight;

    public GroupRealizerBase() {
        syncFrame();
    }

    public GroupRealizerBase(NodeRealizer r) {
        super(r);
        syncFrame();
    }

    private void syncFrame() {
        frameX = getX();
        frameY = getY();
        frameWidth = super.getWidth();
        frameHeight = super.getHeight();
    }

    public static HandlerTable getHandlerTable() {
        return handlerTable;
    }

    protected void copyFrom(GroupRealizerBase o) {
        frameX = o.frameX;
        frameY = o.frameY;
        frameWidth = o.frameWidth;
        frameHeight = o.frameHeight;
    }

    // The subclass holds the size the node reports; a size change of the frame is passed to it.
    public abstract void setWidth(double width);

    public abstract void setHeight(double height);

    public abstract Spacing getPadding();

    public abstract void setPadding(Spacing padding);

    public void setSize(double width, double height) {
        super.setSize(width, height);
        frameWidth = width;
        frameHeight = height;
        setWidth(width);
        setHeight(height);
    }

    public void setLocation(double x, double y) {
        super.setLocation(x, y);
        frameX = x;
        frameY = y;
    }

    public void setFrame(double x, double y, double width, double height) {
        setBounds(x, y, width, height);
    }

    public void setBounds(Rectangle2D bounds) {
        setFrame(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    public void setFrame(Rectangle2D frame) {
        setBounds(frame);
    }

    public Rectangle2D.Double getBoundingBox() {
        return new Rectangle2D.Double(frameX, frameY, frameWidth, frameHeight);
    }

    public Rectangle2D.Double getBounds() {
        return getBoundingBox();
    }

    public Spacing getBorderInsets() {
        return getPadding();
    }

    public void setSpacing(Spacing insets) {
        setPadding(insets);
    }

    /** Repaints the views of the node's graph. */
    public void repaint() {
        GraphView graph = getGraph();
        if (graph != null) {
            graph.paintAll();
        }
    }

    public void readState(ObjectInputStream in) throws IOException, ClassNotFoundException {
        super.readState(in);
        syncFrame();
    }
}
