package app.canvas;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;

/**
 * Paints a component that is not shown itself, such as an open editor, into the view at its place
 * in the world, framed.
 */
public class ComponentHighlight implements BoundedPainter {

    private final JComponent component;
    private final AffineTransform toWorld;

    /**
     * @param view the view painted into
     * @param component the component to paint
     * @param componentToWorld maps the component's coordinates to the world's
     */
    public ComponentHighlight(Canvas view, JComponent component, AffineTransform componentToWorld) {
        this.component = component;
        this.toWorld = new AffineTransform(componentToWorld);
    }

    public void paint(Graphics2D g) {
        Graphics2D g2 = (Graphics2D) g.create();
        // Painted straight into the view's graphics, as a cell renderer is.
        boolean buffered = component.isDoubleBuffered();
        component.setDoubleBuffered(false);
        try {
            g2.transform(toWorld);
            component.paint(g2);
            g2.setColor(Color.BLUE);
            g2.drawRect(-1, -1, component.getWidth() + 1, component.getHeight() + 1);
        } finally {
            component.setDoubleBuffered(buffered);
            g2.dispose();
        }
    }

    public Rectangle getBounds() {
        Rectangle r = new Rectangle(-2, -2, component.getWidth() + 4, component.getHeight() + 4);
        return toWorld.createTransformedShape(r).getBounds();
    }
}
