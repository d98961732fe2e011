/*
 * Paints and hit-tests a node through a ShapePainter built from the current shape code on each
 * call, filling an offset copy of the shape as a shadow first. It also streams the shape code and
 * shadow settings after the superclass's state.
 */
package app.canvas;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The default node realizer: one of the {@link ShapePainter} shapes (its priority holds the shape
 * code), with an optional drop shadow.
 */
public class ShapeBase extends NodeRealizer {

    /**
     * New realizers are rectangles with a null shadow colour, so they paint no shadow until
     * setShadow is called.
     */
    private byte shapeType = ShapePainter.RECTANGLE;
    private Color shadowColor;
    private double shadowOffsetX;
    private double shadowOffsetY;

    public ShapeBase() {
    }

    public ShapeBase(byte shapeType) {
        this.shapeType = shapeType;
    }

    public ShapeBase(NodeRealizer r) {
        super(r);
        // Shape and shadow are copied only from another ShapeBase; any other realizer yields a
        // shadowless rectangle.
        if (r instanceof ShapeBase) {
            ShapeBase s = (ShapeBase) r;
            shapeType = s.shapeType;
            shadowColor = s.shadowColor;
            shadowOffsetX = s.shadowOffsetX;
            shadowOffsetY = s.shadowOffsetY;
        }
    }

    public NodeRealizer wrapShape(NodeRealizer r) {
        return new ShapeBase(r);
    }

    /** The shape code, one of the ShapePainter constants. */
    public byte getPriority() {
        return shapeType;
    }

    public void setPriority(byte shapeType) {
        this.shapeType = shapeType;
    }

    public byte getShapeType() {
        return getPriority();
    }

    public Color getShadowColor() {
        return shadowColor;
    }

    public double getShadowOffsetX() {
        return shadowOffsetX;
    }

    public double getShadowOffsetY() {
        return shadowOffsetY;
    }

    /** A null colour or a zero offset paints no shadow. */
    public void setShadow(Color color, double offsetX, double offsetY) {
        shadowColor = color;
        shadowOffsetX = offsetX;
        shadowOffsetY = offsetY;
    }

    public void paintBackground(Graphics2D g) {
        ShapePainter painter = new ShapePainter(getShapeType());
        // Both offsets must not be zero; (3, 0), for example, still paints a shadow shifted 3
        // right. The shadow is filled before the shape, so the shape covers it where they overlap.
        if (getShadowColor() != null && (getShadowOffsetX() != 0 || getShadowOffsetY() != 0)) {
            g.setColor(getShadowColor());
            g.fill(AffineTransform.getTranslateInstance(getShadowOffsetX(), getShadowOffsetY())
                .createTransformedShape(painter.buildShape(this)));
        }
        painter.paintWithShadow(this, g, false);
    }

    public boolean contains(double x, double y) {
        return new ShapePainter(getShapeType()).containsPoint(this, x, y);
    }

    /**
     * The write order must match readState exactly: superclass state, shape byte, colour, x
     * offset, then y offset.
     */
    public void writeState(ObjectOutputStream out) throws IOException {
        super.writeState(out);
        out.writeByte(shapeType);
        writeColor(out, shadowColor);
        out.writeDouble(shadowOffsetX);
        out.writeDouble(shadowOffsetY);
    }

    /**
     * Reading mirrors writeState field for field; reordering either method breaks reading existing
     * streams.
     */
    public void readState(ObjectInputStream in) throws IOException, ClassNotFoundException {
        super.readState(in);
        shapeType = in.readByte();
        shadowColor = readColor(in);
        shadowOffsetX = in.readDouble();
        shadowOffsetY = in.readDouble();
    }
}
