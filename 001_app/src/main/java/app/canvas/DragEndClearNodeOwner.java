package app.canvas;

import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;

/**
 * A DragSource listener that resets the drag state of its handler
 * when the drag of the given realizer ends.
 */
class DragEndClearNodeOwner extends DragSourceAdapter
{
  private final DragHandler handler;
  private final NodeRealizer realizer;

  DragEndClearNodeOwner(DragHandler handler, NodeRealizer realizer)
  {
    this.handler = handler;
    this.realizer = realizer;
  }

  public void dragDropEnd(DragSourceDropEvent dsde)
  {
    // Only the drag of this exact realizer, by identity, resets the handler; any other ended drag
    // returns early here.
    if (handler.dragged != realizer)
    {
      return;
    }
    handler.dragged = null;
    handler.source = null;
  }
}
