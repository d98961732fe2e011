/*
 * Contract for something that paints itself onto a Graphics2D and reports the rectangle it covers.
 */
package app.canvas;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public interface BoundedPainter {
   void paint(Graphics2D g);

   Rectangle getBounds();
}
