package app.canvas;

import app.channel.ChannelEvent;
import app.channel.ChannelListener;
import app.channel.GeometricChannelEvent;
import app.geom.RectangleUtil;
import app.graph.ItemCursor;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Manages the repainting of dynamic elements of a {@link Canvas}.
 * <p>
 * Painters of type {@link BoundedPainter}, node realizers and
 * {@link EdgeEndList} instances are registered by
 * {@link #addPainter(BoundedPainter)},
 * {@link #removePainter(BoundedPainter)},
 * {@link #addShape(NodeRealizer)},
 * {@link #removeShape(NodeRealizer)},
 * {@link #addEdge(EdgeEndList)},
 * {@link #removeEdge(EdgeEndList)},
 * {@link #clearAll()}.
 * Whenever a channel event arrives, the visible area covered by these
 * elements is repainted.
 * </p>
 */
public class InteractionController implements ChannelListener
{
  private final Canvas canvas;
  private CompositePainter painters;
  private List shapes;
  private List edges;
  private Rectangle2D.Double dirtyBounds;
  private boolean locked;

  /**
   * Creates a new <code>InteractionController</code> instance.
   */
  public InteractionController(Canvas c)
  {
    canvas = c;
    dirtyBounds = null;
    locked = false;
    painters = new CompositePainter();
    shapes = new ArrayList();
    edges = new ArrayList();
  }

  /**
   * Returns the corresponding canvas.
   */
  public Canvas getCanvas()
  {
    return canvas;
  }

  /**
   * Adds a painter to the list of painters that are drawn during animation.
   *
   * @param painter The painter that will be drawn during animation.
   *
   * @see #removePainter(BoundedPainter)
   */
  public void addPainter(BoundedPainter painter)
  {
    // Null is ignored, so the bounds loops never see a null element.
    if (painter == null) return;
    painters.add(painter);
  }

  /**
   * Removes a painter from the list of painters that are drawn during animation.
   *
   * @param painter The painter that will be drawn during animation.
   *
   * @see #addPainter(BoundedPainter)
   */
  public void removePainter(BoundedPainter painter)
  {
    if (painter == null) return;
    painters.remove(painter);
  }


  /**
   * Adds an edge realizer to the list of edges that are drawn during animation.
   *
   * @param edge The edge realizer that will be drawn during animation.
   *
   * @see #removeEdge(EdgeEndList)
   */
  public void addEdge(EdgeEndList edge)
  {
    if (edge == null) return;
    edges.add(edge);
  }

  /**
   * Removes an edge realizer from the list of edges that are drawn during animation.
   *
   * @param edge The edge realizer that will be drawn during animation.
   *
   * @see #addEdge(EdgeEndList)
   */
  public void removeEdge(EdgeEndList edge)
  {
    if (edge == null) return;
    edges.remove(edge);
  }

  /**
   * Adds a realizer to the list of shapes that are drawn during animation.
   *
   * @param shape The realizer that will be drawn during animation.
   *
   * @see #removeShape(NodeRealizer)
   */
  public void addShape(NodeRealizer shape)
  {
    if (shape == null) return;
    shapes.add(shape);
  }

  /**
   * Removes a realizer from the list of shapes that are drawn during animation.
   *
   * @param shape The realizer that will be drawn during animation.
   *
   * @see #addShape(NodeRealizer)
   */
  public void removeShape(NodeRealizer shape)
  {
    if (shape == null) return;
    shapes.remove(shape);
  }

  /**
   * Removes all elements from their animation lists.
   *
   * @see #addPainter(BoundedPainter)
   * @see #removePainter(BoundedPainter)
   * @see #addEdge(EdgeEndList)
   * @see #removeEdge(EdgeEndList)
   * @see #addShape(NodeRealizer)
   * @see #removeShape(NodeRealizer)
   *
   */
  public void clearAll()
  {
    // The dirty bounds are kept, so the next update still repaints where the removed elements
    // were.
    shapes.clear();
    edges.clear();
    painters.clear();
  }

  /**
   * Reacts to channel events.
   * Events of type 0 trigger {@link #updateView()}, events of type 3 and 4
   * reset the dirty bounds.
   *
   * @see #updateView()
   */
  public void onEvent(ChannelEvent ev)
  {
    Object target;
    switch (ev.getType())
    {
      case 0:
      target = ev.getSource();
      break;
      case 3:
      // Dropping the dirty bounds makes the next update refresh the whole canvas.
      resetBounds();
      return;
      case 4:
      resetBounds();
      return;
      default:
      return;
    }

    // Only a complete and relevant geometric event forces painting everything.
    boolean invalidate = target instanceof GeometricChannelEvent &&
      ((GeometricChannelEvent)target).isComplete() &&
      ((GeometricChannelEvent)target).isRelevant();

    // The earlier paint-all flag is restored afterwards, so the forcing lasts only for this
    // update.
    boolean previous = this.canvas.getDrawOptions().isPaintAll();
    if (invalidate)
    {
      this.canvas.getDrawOptions().setPaintAll(true);
    }
    updateView();
    if (invalidate)
    {
      this.canvas.getDrawOptions().setPaintAll(previous);
    }
  }

  /**
   * Forgets the stored dirty bounds.
   */
  public void resetBounds()
  {
    dirtyBounds = null;
  }

  /**
   * Forces a refresh of the canvas.
   */
  public void refresh()
  {
    canvas.refreshView();
  }

  /**
   * Repaints the canvas area covered by the registered elements.
   * In locked mode, or when no dirty bounds are known yet, the whole
   * canvas is refreshed instead.
   *
   * @see #resetBounds()
   * @see #refresh()
   * @see #computeBounds()
   */
  public void updateView()
  {
    // Locked mode refreshes everything and keeps no bounds, so unlocking starts from a full
    // refresh.
    if (locked)
    {
      canvas.refreshView();
      resetBounds();
      return;
    }

    Rectangle2D.Double dirty = dirtyBounds;
    if (dirty == null)
    {
      // Bounds are computed only to store them for the next call; this call refreshes the whole
      // canvas.
      computeBounds();
      canvas.refreshView();
      return;
    }

    dirty = computeBounds();
    // An empty region, for example with no visible elements and no earlier ones, repaints nothing.
    if (dirty.width > 0 && dirty.height > 0)
    {
      canvas.repaintWorldRect(dirty.x, dirty.y, dirty.width, dirty.height);
    }
  }

  /**
   * Returns whether the locked mode is active.
   * In locked mode, every update refreshes the whole canvas.
   */
  public boolean isLocked()
  {
    return locked;
  }

  /**
   * Switches the locked mode and resets the dirty bounds.
   */
  public void setLocked(boolean lock)
  {
    // Resetting the bounds makes the first update after the switch refresh the whole canvas.
    this.locked = lock;
    resetBounds();
  }

  /**
   * Computes the repaint region.
   * The bounds of all registered elements that intersect the visible area
   * are united with the previously stored dirty bounds, clipped to the
   * visible area and extended by a margin. The new element bounds are stored
   * as dirty bounds for the next call.
   */
  private Rectangle2D.Double computeBounds()
  {
    // The visible area in world coordinates, from the canvas corners (0,0) and (width,height).
    double x0 = canvas.toWorldX(0);
    double y0 = canvas.toWorldY(0);
    Rectangle2D.Double viewRect = new Rectangle2D.Double(x0, y0, canvas.toWorldX(canvas.getWidth()) - x0,
      canvas.toWorldY(canvas.getHeight()) - y0);
    Rectangle2D.Double rect = new Rectangle2D.Double();
    Rectangle2D.Double dirty = new Rectangle2D.Double();
    // A negative size marks the accumulator as empty before anything is united into it.
    dirty.setRect(0, 0, -1, -1);

    for (ItemCursor nc = this.painters.cursor(); nc.ok(); nc.next())
    {
      // Reset for each element so that one element's bounds do not carry over into the next.
      rect.setRect(0, 0, -1, -1);
      computePainterBounds((BoundedPainter)nc.current(), rect);
      if (viewRect.intersects(rect))
      {
        RectangleUtil.union(dirty, rect, dirty);
      }
    }

    for (java.util.Iterator it = shapes.iterator(); it.hasNext();)
    {
      rect.setRect(0, 0, -1, -1);
      computeShapeBounds((NodeRealizer)it.next(), rect);
      if (viewRect.intersects(rect))
      {
        RectangleUtil.union(dirty, rect, dirty);
      }
    }

    for (java.util.Iterator dit = edges.iterator(); dit.hasNext();)
    {
      rect.setRect(0, 0, -1, -1);
      computeEdgeBounds((EdgeEndList)dit.next(), rect);
      if (viewRect.intersects(rect))
      {
        RectangleUtil.union(dirty, rect, dirty);
      }
    }

    // On the first call the earlier bounds default to the whole visible area.
    if (dirtyBounds == null) dirtyBounds = viewRect;

    //unite previous and current dirty bounds
    RectangleUtil.union(dirtyBounds, dirty, rect);

    //clip to the visible area
    RectangleUtil.intersect(viewRect, rect, rect);

    // The margin is added only to a non-empty clip, e.g. 100,50 size 30x20 becomes 90,40 size
    // 50x40.
    if (rect.width >= 0 && rect.height >= 0)
    {
      //extend to include margin for painting borders
      rect.x -= 10;
      rect.y -= 10;
      rect.width += 20;
      rect.height += 20;
    }
    // Only this call's element bounds are stored, not the union, so the next repaint covers both
    // the old and the new positions.
    dirtyBounds = dirty;
    return rect;
  }

  /**
   * Adds the bounds of the given painter to the given rectangle.
   *
   * @param painter The painter whose bounds are added.
   * @param rect The rectangle that accumulates the bounds.
   */
  protected void computePainterBounds(BoundedPainter painter, Rectangle2D rect)
  {
    // Unites into rect, so earlier content of rect stays covered.
    RectangleUtil.union(painter.getBounds(), rect, rect);
  }


  /**
   * Adds the bounds of the given edge to the given rectangle.
   *
   * @param edge The edge whose bounds are added.
   * @param rect The rectangle that accumulates the bounds.
   */
  protected void computeEdgeBounds(EdgeEndList edge, Rectangle2D rect)
  {
    edge.unionBounds(rect);
  }

  /**
   * Adds the bounds of the given realizer to the given rectangle.
   *
   * @param shape The realizer whose bounds are added.
   * @param rect The rectangle that accumulates the bounds.
   */
  protected void computeShapeBounds(NodeRealizer shape, Rectangle2D rect)
  {
    shape.unionBounds(rect);
  }

  public static int instanceCount;
}
