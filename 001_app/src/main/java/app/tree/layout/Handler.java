package app.tree.layout;

import app.canvas.ShapePainter;

/**
 * The painting handler of a group node's handler map; it paints with its shape painter.
 */
public class Handler {

    final ShapePainter painter;

    public Handler(ShapePainter painter) {
        this.painter = painter;
    }
}
