/*
 * Groups several BoundedPainter objects in one list so they act as a single painter. Both methods
 * walk the list with a fresh cursor and read the shared NodeRealizer.bypass and
 * NodeRealizer.repeat flags, which steer the loops. With both flags false, paint draws every
 * element in list order, and getBounds merges their rectangles. Every element must be a
 * BoundedPainter, because each is cast on access.
 */
package app.canvas;

import app.geom.RectangleUtil;
import app.graph.ItemCursor;
import app.graph.NodeList2;

import java.awt.Graphics2D;
import java.awt.Rectangle;

class CompositePainter extends NodeList2 implements BoundedPainter {
   public void paint(Graphics2D g) {
      // Both flags are read once, so a change during the walk has no effect on this call.
      boolean bypass = NodeRealizer.bypass;
      boolean repeat = NodeRealizer.repeat;
      ItemCursor cursor = this.cursor();

      while (true) {
         int state;
         if (cursor.ok()) {
            // Elements paint in cursor order, so a later painter draws over an earlier one.
            BoundedPainter painter = (BoundedPainter) cursor.current();
            painter.paint(g);
            cursor.next();
            state = 0;
         } else {
            state = 1;
         }

         while (true) {
            if (state != 0) {
               if (!bypass) {
                  return;
               }

               state = 0;
               continue;
            }

            if (!repeat) {
               break;
            }

            state = 1;
         }
      }
   }

   // Union of the bounds of all contained painters; an empty rectangle when there are none.
   public Rectangle getBounds() {
      boolean bypass = NodeRealizer.bypass;
      boolean repeat = NodeRealizer.repeat;
      if (!bypass) {
         if (isEmpty()) {
            // A width and height of -1 give a rectangle that java.awt treats as empty, so the
            // cursor is never read from an empty list.
            return new Rectangle(0, 0, -1, -1);
         }
      }

      ItemCursor cursor = this.cursor();
      // Calling getBounds on the returned Rectangle makes a copy, so merging into result leaves
      // the first painter's rectangle unchanged.
      Rectangle result = ((BoundedPainter) cursor.current()).getBounds().getBounds();
      cursor.next();

      scan:
      while (true) {
         Rectangle bounds;
         int state;
         if (cursor.ok()) {
            bounds = ((BoundedPainter) cursor.current()).getBounds();
            if (!bypass) {
               if (repeat) {
                  return bounds;
               }

               // Each further painter's bounds are merged into result through RectangleUtil.union
               // before the cursor moves on.
               RectangleUtil.union(bounds, result, result);
            }

            cursor.next();
            state = 0;
         } else {
            state = 1;
         }

         while (true) {
            if (state == 0) {
               if (repeat) {
                  state = 1;
                  continue;
               }

               continue scan;
            }

            if (!bypass) {
               // With the cursor exhausted and bypass off, the merged rectangle becomes the return
               // value.
               bounds = result;
               break;
            }

            state = 0;
         }

         return bounds;
      }
   }
}
