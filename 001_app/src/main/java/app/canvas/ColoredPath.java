/*
 * Paints a GeneralPath as a view drawable, filling and then outlining it, and reports bounds
 * padded for the outline.
 */
package app.canvas;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

/**
 * A path filled with one colour and outlined with another; either may be null.
 */
public class ColoredPath implements BoundedPainter {

    private final GeneralPath path;
    private final Color fill;
    private final Color line;

    public ColoredPath(GeneralPath path, Color fill, Color line) {
        this.path = path;
        this.fill = fill;
        this.line = line;
    }

    /**
     * The fill goes first so the outline stays visible on top of it; a null colour skips its step.
     */
    public void paint(Graphics2D g) {
        if (fill != null) {
            g.setColor(fill);
            g.fill(path);
        }
        if (line != null) {
            g.setColor(line);
            g.draw(path);
        }
    }

    /**
     * The outline's stroke reaches past the path's edge, so the bounds grow by one on each side:
     * 10,10,20x20 becomes 9,9,22x22.
     */
    public Rectangle getBounds() {
        Rectangle r = path.getBounds();
        r.grow(1, 1);
        return r;
    }
}
