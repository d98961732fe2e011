package app.canvas;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingUtilities;

/**
 * A rubber-band mode: a left-button drag that starts on no node and no bend spans a box in the
 * world, shown while dragging. On release the box goes to {@link #selectionBoxAction} (additive with
 * shift held) and, after a drag, to {@link #adjustZoomBox}.
 */
public abstract class ToolBase extends EditorBase {

    private Rectangle2D.Double box;
    private double startX;
    private double startY;
    private boolean dragged;

    private final BoundedPainter band = new BoundedPainter() {
        public void paint(Graphics2D g) {
            g.setColor(Color.GRAY);
            g.setStroke(new BasicStroke((float) (1 / view.getZoom())));
            g.draw(box);
        }

        public Rectangle getBounds() {
            Rectangle r = box.getBounds();
            r.grow(2, 2);
            return r;
        }
    };

    public ToolBase() {
    }

    public ToolBase(ViewContext context) {
        super(context);
    }

    /** Acts on the box, in world coordinates. */
    protected abstract void selectionBoxAction(Rectangle box, boolean additive);

    /** Acts on the dragged box, in world coordinates; the box is final if absolute. */
    protected void adjustZoomBox(Rectangle2D.Double box, boolean absolute) {
    }

    public void mousePressed(MouseEvent e) {
        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        NodeLocation hit = getHitInfo(e);
        if (hit.getNode() == null && hit.getBend() == null) {
            startX = view.toWorldX(e.getX());
            startY = view.toWorldY(e.getY());
            box = new Rectangle2D.Double(startX, startY, 0, 0);
            dragged = false;
        }
    }

    public void mouseDragged(MouseEvent e) {
        if (box == null) {
            return;
        }
        if (!dragged) {
            dragged = true;
            view.addDrawable(band);
        }
        double x = view.toWorldX(e.getX());
        double y = view.toWorldY(e.getY());
        box.setFrameFromDiagonal(startX, startY, x, y);
        view.updateView();
    }

    public void mouseReleased(MouseEvent e) {
        if (box == null) {
            return;
        }
        Rectangle2D.Double done = box;
        box = null;
        if (dragged) {
            view.removeDrawable(band);
        }
        selectionBoxAction(done.getBounds(), e.isShiftDown());
        if (dragged) {
            adjustZoomBox(done, true);
        }
    }
}
