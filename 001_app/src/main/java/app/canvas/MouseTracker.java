package app.canvas;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Hands the view's mouse events on to a component that is not shown itself, such as an editor
 * painted at its node: each event goes, in that component's coordinates, to its deepest child under
 * the mouse; drags and the release go where the press went.
 */
public class MouseTracker extends EditorBase {

    private JComponent target;
    private AffineTransform toWorld;
    private Component pressed;

    /** Tracks for the component, whose coordinates the transform maps to the world's. */
    public void attach(JComponent component, AffineTransform componentToWorld) {
        target = component;
        toWorld = new AffineTransform(componentToWorld);
    }

    public void dispose() {
        target = null;
        pressed = null;
    }

    public void mousePressed(MouseEvent e) {
        pressed = forward(e, null);
    }

    public void mouseDragged(MouseEvent e) {
        forward(e, pressed);
    }

    public void mouseReleased(MouseEvent e) {
        forward(e, pressed);
        pressed = null;
    }

    public void mouseClicked(MouseEvent e) {
        forward(e, null);
    }

    public void mouseMoved(MouseEvent e) {
        forward(e, null);
    }

    // Sends a copy of the event to the given component, or to the one under it; returns the
    // component that got it.
    private Component forward(MouseEvent e, Component to) {
        if (target == null) {
            return null;
        }
        Point2D p = new Point2D.Double(view.toWorldX(e.getX()), view.toWorldY(e.getY()));
        try {
            toWorld.inverseTransform(p, p);
        } catch (NoninvertibleTransformException ex) {
            return null;
        }
        int x = (int) Math.floor(p.getX());
        int y = (int) Math.floor(p.getY());
        Component c = to;
        if (c == null) {
            if (!target.contains(x, y)) {
                return null;
            }
            c = SwingUtilities.getDeepestComponentAt(target, x, y);
        }
        Point q = SwingUtilities.convertPoint(target, x, y, c);
        c.dispatchEvent(new MouseEvent(c, e.getID(), e.getWhen(), e.getModifiersEx(), q.x, q.y,
                e.getClickCount(), e.isPopupTrigger(), e.getButton()));
        view.updateView();
        return c;
    }
}
