/*
 * A cursor over bends; bend() gives the current one as an EdgeEnd.
 */
package app.canvas;

import app.graph.ItemCursor;

public interface BendCursor extends ItemCursor {

    EdgeEnd bend();
}
