package app.canvas;

import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;

/**
 * A DragSource listener that resets the drag state of its handler
 * when the drag of the given realizer ends.
 */
class DragEndClearNode extends DragSourceAdapter
{
  private final DragHandler handler;
  private final NodeRealizer realizer;

  DragEndClearNode(DragHandler handler, NodeRealizer realizer)
  {
    this.handler = handler;
    this.realizer = realizer;
  }

  public void dragDropEnd(DragSourceDropEvent dsde)
  {
    // Compared by identity, so the end of a drag of some other item leaves the handler's current
    // drag state untouched.
    if (handler.dragged != realizer)
    {
      return;
    }
    handler.dragged = null;
    handler.source = null;
  }
}
