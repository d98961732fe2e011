package app.canvas;

import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;

/**
 * A DragSource listener that resets the drag source of its handler
 * when a drag ends.
 */
class DragEndResetPendingAlt extends DragSourceAdapter
{
  private final DragHandler handler;

  DragEndResetPendingAlt(DragHandler handler)
  {
    this.handler = handler;
  }

  public void dragDropEnd(DragSourceDropEvent dsde)
  {
    // Clears only source at the end of any drag; the dragged field keeps its value.
    handler.source = null;
  }
}
