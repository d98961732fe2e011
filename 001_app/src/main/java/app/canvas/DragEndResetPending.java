package app.canvas;

import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;

/**
 * A DragSource listener that resets the drag source of its handler
 * when a drag ends.
 */
class DragEndResetPending extends DragSourceAdapter
{
  private final DragHandler handler;

  DragEndResetPending(DragHandler handler)
  {
    this.handler = handler;
  }

  public void dragDropEnd(DragSourceDropEvent dsde)
  {
    // Runs at the end of every drag, whatever was dragged, and leaves dragged as it is.
    handler.source = null;
  }
}
