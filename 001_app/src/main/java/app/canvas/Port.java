/*
 * A port is a point placed relative to a node's center by an offset. Its drawn position is the
 * realizer's center plus that offset. The owning EdgeEndList supplies the source or target
 * realizer, the selection state and the change notification. Every offset setter calls portChanged
 * on the owner before it stores the new value. Ports can be copied, mirrored, painted, hit-tested,
 * added to bounds and written to or read from object streams.
 */
package app.canvas;

import app.geom.GeometryUtil;
import app.io.FormatException;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Port {
    protected double offsetX;
    protected double offsetY;
    protected EdgeEndList owner;
    public static int count;

    public Port() {
        this(0.0, 0.0);
    }

    public Port(double ox, double oy) {
        offsetX = ox;
        offsetY = oy;
    }

    public Port(Port port) {
        this(port.offsetX, port.offsetY);
    }

    /**
     * The copy keeps only the offsets; it has no owner until setOwner is called.
     */
    public Port copy() {
        return new Port(offsetX, offsetY);
    }

    /**
     * Rotates the offset a quarter turn by mapping (x, y) to (y, -x), so (2, 5) becomes (5, -2).
     */
    public Port mirror() {
        return new Port(getOffsetY(), -getOffsetX());
    }

    void setOwner(EdgeEndList owner) {
        this.owner = owner;
    }

    public EdgeEndList getOwner() {
        return owner;
    }

    /**
     * Delegates to the realizer's shape, and the port offset takes no part in the intersection.
     */
    public boolean intersectLine(NodeRealizer r, double x1, double y1, double x2,
            double y2, Point2D dst) {
        return r.findIntersection(x1, y1, x2, y2, dst);
    }

    /**
     * Draws a 6 by 6 black square centered on the port, reusing the renderer's shared scratch
     * rectangle instead of allocating a new one.
     */
    public void paint(Graphics2D graphics, NodeRealizer realizer) {
        if (EdgeEndList.shouldPaintPorts(owner, graphics)) {
            RenderServices renderer = RenderServices.getInstance();
            Rectangle2D.Double shape = renderer.scratchRect;
            shape.height = 6.0;
            shape.width = 6.0;
            shape.x = getX(realizer) - 3.0;
            shape.y = getY(realizer) - 3.0;
            graphics.setColor(Color.black);
            graphics.fill(shape);
        }
    }

    protected void invalidate() {
        if (owner != null)
            owner.portChanged();
    }

    public boolean contains(double x, double y) {
        boolean hit = false;
        // A hit is possible only while the owner is selected, and this method dereferences owner
        // without a null check.
        if (owner.isSelected()) {
            NodeRealizer realizer;
            if (owner.getSourcePort() == this)
                realizer = owner.getSourceRealizer();
            else
                realizer = owner.getTargetRealizer();
            double pX = getX(realizer);
            double pY = getY(realizer);
            // The 3-unit tolerance on each axis matches the painted square, so for a port at (10,
            // 20) the point (12.5, 17) is a hit.
            if (pX - 3.0 <= x && pX + 3.0 >= x && pY - 3.0 <= y && pY + 3.0 >= y) {
                hit = true;
            }
        }
        return hit;
    }

    GeometryUtil getLocation() {
        NodeRealizer realizer;
        // The source realizer is used when this is the owner's source port; otherwise the target
        // realizer is used.
        if (owner.getSourcePort() == this)
            realizer = owner.getSourceRealizer();
        else
            realizer = owner.getTargetRealizer();
        return new GeometryUtil(getX(realizer), getY(realizer));
    }

    public void addToBounds(Rectangle2D bounds, NodeRealizer realizer) {
        bounds.add(getX(realizer), getY(realizer));
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    /**
     * For a center of (100, 50) and an offset of (-10, 5), this gives x 90, and getY gives 55.
     */
    public double getX(NodeRealizer realizer) {
        return realizer.getCenterX() + offsetX;
    }

    public double getY(NodeRealizer realizer) {
        return realizer.getCenterY() + offsetY;
    }

    public void setOffsetX(double x) {
        // The owner is notified while the old value is still in place.
        invalidate();
        offsetX = x;
    }

    public void setOffsetY(double y) {
        invalidate();
        offsetY = y;
    }

    public void setOffset(double x, double y) {
        invalidate();
        offsetX = x;
        offsetY = y;
    }

    /**
     * Writes format byte 1 followed by both offsets narrowed to float, so precision beyond float
     * is lost.
     */
    public void writeData(ObjectOutputStream stream) throws IOException {
        stream.writeByte(1);
        stream.writeFloat((float) offsetX);
        stream.writeFloat((float) offsetY);
    }

    public void readData(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        // Version 1 and version 0 are read, and any other version byte raises FormatException.
        byte version = stream.readByte();
        switch (version) {
        case 1:
            offsetX = stream.readFloat();
            offsetY = stream.readFloat();
            break;
        case 0:
            // version 0 stores one extra byte before the offsets
            stream.readByte();
            offsetX = stream.readFloat();
            offsetY = stream.readFloat();
            break;
        default:
            throw new FormatException();
        }
    }

    public String toString() {
        return "Port: (" + getOffsetX() + ',' + getOffsetY() + ')';
    }
}
