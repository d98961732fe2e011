package app.tree.layout;

import a.geom.Spacing;
import app.canvas.BaseNode;

/**
 * A group node realizer that can be closed to a smaller size and resize itself to its content.
 */
public abstract class LayoutNode extends BaseNode {

    public abstract boolean isAutoResize();

    public abstract boolean isClosed();

    /** The size the node takes when closed. */
    public abstract double getClosedWidth();

    public abstract double getClosedHeight();

    public abstract Spacing getBorderInsets();

    /** The insets the content keeps at least. */
    public abstract Spacing getMinimalInsets();
}
