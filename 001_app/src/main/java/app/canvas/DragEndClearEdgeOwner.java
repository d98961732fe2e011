package app.canvas;

import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;

/**
 * A DragSource listener that resets the drag state of its handler
 * when the drag of the given realizer ends.
 */
class DragEndClearEdgeOwner extends DragSourceAdapter
{
  private final DragHandler handler;
  private final EdgeEndList realizer;

  DragEndClearEdgeOwner(DragHandler handler, EdgeEndList realizer)
  {
    this.handler = handler;
    this.realizer = realizer;
  }

  public void dragDropEnd(DragSourceDropEvent dsde)
  {
    // Only the drag of this exact list, by identity, resets the handler; any other ended drag
    // returns early here.
    if (handler.dragged != realizer)
    {
      return;
    }
    handler.dragged = null;
    handler.source = null;
  }
}
