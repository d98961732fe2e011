package render;

import app.canvas.NodeRealizer;

import java.awt.Graphics2D;

/**
 * Paints a node realizer in full detail (plain) or in the quick, sloppy mode (shadowed).
 */
public interface NodePainter {

    void paintPlain(NodeRealizer realizer, Graphics2D gfx);

    void paintShadowed(NodeRealizer realizer, Graphics2D gfx);
}
