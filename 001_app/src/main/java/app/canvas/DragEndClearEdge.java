package app.canvas;

import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;

/**
 * A DragSource listener that resets the drag state of its handler
 * when the drag of the given realizer ends.
 */
class DragEndClearEdge extends DragSourceAdapter
{
  private final DragHandler handler;
  private final EdgeEndList realizer;

  DragEndClearEdge(DragHandler handler, EdgeEndList realizer)
  {
    this.handler = handler;
    this.realizer = realizer;
  }

  public void dragDropEnd(DragSourceDropEvent dsde)
  {
    // Identity check, so an ended drag of another element does not clear the drag state that
    // belongs to this list.
    if (handler.dragged != realizer)
    {
      return;
    }
    handler.dragged = null;
    handler.source = null;
  }
}
