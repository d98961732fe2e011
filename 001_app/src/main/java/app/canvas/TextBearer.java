package app.canvas;

import app.graph.Edge;
import app.graph.GraphNode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * A text label centred on a point of its owner. Changing the text tells the graph's property
 * listeners ("text").
 */
public abstract class TextBearer implements SelectableItem {

    private static final Font FONT = new Font(Font.DIALOG, Font.PLAIN, 12);
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
    private static final double PADDING = 2;

    private String text = "";
    private boolean selected;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        String old = this.text;
        this.text = text;
        GraphView graph = getGraph();
        if (graph != null) {
            graph.fireValueChanged(this, "text", old, text);
        }
    }

    /** The labelled node, or null for an edge label. */
    public abstract GraphNode getNode();

    /** The labelled edge, or null for a node label. */
    public abstract Edge getEdge();

    abstract GraphView getGraph();

    abstract double getCenterX();

    abstract double getCenterY();

    private Rectangle2D textBounds() {
        return FONT.getStringBounds(text, FRC);
    }

    public double getWidth() {
        return text.isEmpty() ? 0 : textBounds().getWidth() + 2 * PADDING;
    }

    public double getHeight() {
        return text.isEmpty() ? 0 : textBounds().getHeight() + 2 * PADDING;
    }

    public Rectangle2D.Double getBox() {
        return box(text.isEmpty() ? null : textBounds());
    }

    /** The label's box around text of the given bounds; an empty box for no text (null). */
    private Rectangle2D.Double box(Rectangle2D tb) {
        double w = tb == null ? 0 : tb.getWidth() + 2 * PADDING;
        double h = tb == null ? 0 : tb.getHeight() + 2 * PADDING;
        return new Rectangle2D.Double(getCenterX() - w / 2, getCenterY() - h / 2, w, h);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void paint(Graphics2D gfx) {
        if (text.isEmpty()) {
            return;
        }
        Rectangle2D tb = textBounds();
        Rectangle2D.Double box = box(tb);
        Color old = gfx.getColor();
        gfx.setFont(FONT);
        gfx.setColor(Color.BLACK);
        gfx.drawString(text, (float) (box.x + PADDING - tb.getX()), (float) (box.y + PADDING - tb.getY()));
        if (selected) {
            gfx.setStroke(Strokes.highlight);
            gfx.draw(box);
        }
        gfx.setColor(old);
    }
}
