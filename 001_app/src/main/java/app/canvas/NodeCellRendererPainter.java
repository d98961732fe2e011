package app.canvas;

import render.NodePainter;
import app.graph.ArrowMap;
import app.graph.PlaceholderNode;
import app.graph.GraphNode;
import app.graph.NodeMap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * A node painter that delegates the painting of a node to the component
 * returned by a {@link NodeCellRenderer}.
 * <p>
 * During painting a value provider is queried for the data item associated
 * with the {@link GraphNode}, which is then passed to the renderer.
 * </p>
 *
 * @see NodeCellRenderer
 * @see ArrowMap
 * @see GraphNode
 */
public class NodeCellRendererPainter extends BasePainter implements NodePainter
{
  /**
   * Reads and writes the user data of nodes whose realizer is a {@link BaseNode}.
   */
  public static final ArrowMap VALUE_ACCESSOR = new ArrowMap()
  {
    // Only the object accessors carry data. The primitive getters always return zero or false, and
    // the primitive setters ignore their value.
    public int getInt(final Object realizer)
    {
      return 0;
    }

    public double getDouble(final Object realizer)
    {
      return 0;
    }

    public boolean getBool(final Object realizer)
    {
      return false;
    }

    public void setDouble(final Object realizer, final double value)
    {
      // n/a
    }

    public void setInt(final Object realizer, final int value)
    {
      // n/a
    }

    public void setBool(final Object realizer, final boolean value)
    {
      // n/a
    }

    // Returns the user data of the node's BaseNode realizer. It returns null when the element is
    // not a GraphNode, its graph is not a GraphView, or the realizer is not a BaseNode. With
    // NodeRealizer.bypassChecks set, these checks are skipped and the realizer itself is returned,
    // not its user data.
    public Object get(final Object element)
    {
      final boolean bypass = NodeRealizer.bypassChecks;
      if (!bypass && !(element instanceof GraphNode))
        return null;
      final PlaceholderNode graph = ((GraphNode) element).getGraph();
      if (!bypass && !(graph instanceof GraphView))
        return null;
      final NodeRealizer realizer = ((GraphView) graph).getRealizer((GraphNode) element);
      if (bypass)
        return realizer;
      if (!(realizer instanceof BaseNode))
        return null;
      return ((BaseNode) realizer).getUserData();
    }

    // Stores data as the BaseNode's user data. It silently does nothing in the same cases where
    // get returns null.
    public void set(final Object element, final Object data)
    {
      final boolean bypass = NodeRealizer.bypassChecks;
      if (!bypass && !(element instanceof GraphNode))
        return;
      final PlaceholderNode graph = ((GraphNode) element).getGraph();
      if (!bypass && !(graph instanceof GraphView))
        return;
      final NodeRealizer realizer = ((GraphView) graph).getRealizer((GraphNode) element);
      if (!bypass && !(realizer instanceof BaseNode))
        return;
      ((BaseNode) realizer).setUserData(data);
    }
  };

  /**
   * Provides access to a data item for a {@link GraphNode}.
   */
  private NodeMap valueProvider;
  /**
   * The renderer that does the actual painting of the node cells.
   */
  private NodeCellRenderer cellRenderer;
  /**
   * Temporary parent of the renderer components while they are painted.
   */
  private final JComponent paintHost = new PaintHost(this);

  /**
   * Creates a new instance of <code>NodeCellRendererPainter</code>.
   * @param renderer the renderer
   * @param valueProvider the value provider
   */
  public NodeCellRendererPainter(final NodeCellRenderer renderer, final NodeMap valueProvider)
  {
    super();
    this.cellRenderer = renderer;
    this.valueProvider = valueProvider;
  }

  /**
   * Returns the renderer that does the actual painting of the node cells.
   * @return the value of property cellRenderer.
   */
  public NodeCellRenderer getCellRenderer()
  {
    return cellRenderer;
  }

  /**
   * Returns the value provider retrieving user data for the GraphNode.
   * @return the value of property valueProvider.
   */
  public NodeMap getValueProvider()
  {
    return valueProvider;
  }

  /**
   * Paints the node as a rectangle filled and outlined with the node's colors.
   */
  public void paintShadowed(final NodeRealizer realizer, final Graphics2D gfx)
  {
    // The fill is skipped when the fill color is null, and the outline is skipped when the line
    // color is null. Coordinates are truncated to int.
    final boolean bypass = NodeRealizer.bypassChecks;
    final boolean hovered = isHovered(realizer, gfx);
    final Color fillColor = getFillColor(realizer, hovered);

    Color lineColor = fillColor;
    if (!bypass) {
      if (fillColor != null) {
        gfx.setColor(fillColor);
        gfx.fillRect((int) realizer.getX(), (int) realizer.getY(), (int) realizer.getWidth(), (int) realizer.getHeight());
      }
      lineColor = getBaseColor(realizer, hovered);
    }
    if (!bypass) {
      if (lineColor == null)
        return;
      gfx.setColor(lineColor);
    }
    gfx.drawRect((int) realizer.getX(), (int) realizer.getY(), (int) realizer.getWidth(), (int) realizer.getHeight());
  }

  /**
   * Returns the component the cell renderer supplies for the given realizer.
   * @param realizer the realizer of the node to paint
   * @return the <tt>Component</tt> that represents our <code>realizer</code>.
   */
  protected Component createCellComponent(final Canvas view, final NodeRealizer realizer, final boolean selected)
  {
    // The value provider is keyed by the realizer's node. Its result is passed to the renderer
    // together with the selection flag.
    return cellRenderer.getNodeCellRendererComponent(view, realizer, valueProvider.get(realizer.getNode()), selected);
  }

  /**
   * Paints the node with the renderer component, or as a plain rectangle
   * when painting sloppily or when no canvas is available.
   */
  protected void paintWithShadow(final NodeRealizer realizer, final Graphics2D gfx, final boolean sloppy)
  {
    final boolean bypass = NodeRealizer.bypassChecks;
    final boolean fallThrough = NodeRealizer.fallThrough;
    if (!bypass) {
      if (sloppy) {
        paintShadowed(realizer, gfx);
        return;
      }
      // nodes smaller than one unit are not painted
      if (realizer.getHeight() < 1)
        return;
      if (realizer.getWidth() < 1)
        return;
    }

    // get the drawing canvas for creating the GUI components
    Canvas canvas = null;
    Container dest = null;
    final RenderHint renderHint = RenderHints.getRenderHint(gfx);

    Paintable p = null;
    boolean resolved = false;
    // A render hint's paintable takes precedence. Without a hint, the current view of the node's
    // graph is used, which assumes that graph is a GraphView.
    if (bypass || renderHint != null) {
      p = renderHint.getPaintable();
      resolved = !fallThrough;
    }
    if (!resolved) {
      // fall back to the current view of the node's graph
      if (!bypass && realizer.getNode() == null) {
        p = null;
      } else if (!bypass && realizer.getNode().getGraph() == null) {
        p = null;
      } else {
        p = ((GraphView) realizer.getNode().getGraph()).getCurrentPaintable();
        if (fallThrough)
          p = null;
      }
    }
    // Only a Canvas can supply the component that temporarily parents the renderer component.
    // Anything else leads to the plain rectangle below.
    if (bypass || p instanceof Canvas) {
      dest = ((Canvas) p).getCanvasComponent();
      canvas = (Canvas) p;
    }

    if (canvas == null) {
      if (!bypass) {
        paintShadowed(realizer, gfx);
        if (!fallThrough)
          return;
      }
      paintShadowed(realizer, gfx);
      return;
    }

    // the shared paint host is reused for every node, so painting is synchronized
    synchronized (this) {
      final Component comp = createCellComponent(canvas, realizer, isHovered(realizer, gfx));
      if (!bypass && comp == null) {
        // the renderer supplied no component
        paintShadowed(realizer, gfx);
        return;
      }

      // Renderer components that are not JComponents cannot be reparented and reconfigured here,
      // so the node falls back to a rectangle.
      if (comp instanceof JComponent) {
        final double cx = realizer.getX();
        final double cy = realizer.getY();

        // With double buffering off, the renderer component and its children paint straight into
        // gfx rather than through an offscreen buffer.
        disableDoubleBuffering((JComponent) comp);

        // The host goes into the canvas component first, so the renderer component has a parent
        // chain for validate and paint. The finally block removes both again.
        dest.add(paintHost);
        paintHost.add(comp);

        // The translation lets the component paint at its own origin. Bounds are truncated to int,
        // so a node 10.7 wide gets a 10 pixel component.
        gfx.translate(cx, cy);
        try {
          comp.setBounds(0, 0, (int) realizer.getWidth(), (int) realizer.getHeight());
          comp.validate();
          comp.paint(gfx);
        }
        finally {
          gfx.translate(-cx, -cy);
          dest.remove(paintHost);
          paintHost.remove(comp);
          restoreDoubleBuffering((JComponent) comp);
        }
      }
      else {
        paintShadowed(realizer, gfx);
      }
    }
  }

  /**
   * Disables double buffering for the component and recursively on children,
   * marking the components that had it enabled.
   */
  private void disableDoubleBuffering(final JComponent comp)
  {
    final boolean bypass = NodeRealizer.bypassChecks;
    final boolean fallThrough = NodeRealizer.fallThrough;
    // Only components that were buffered get the client property. This lets restoreDoubleBuffering
    // re-enable exactly those. Children are visited last to first and JComponent children
    // recursively.
    int i = comp.isDoubleBuffered() ? 1 : 0;
    if (!bypass) {
      if (i != 0) {
        comp.putClientProperty("NodeCellRendererPainter.WAS_DOUBLE_BUFFERED", Boolean.TRUE);
        comp.setDoubleBuffered(false);
      }
      i = comp.getComponentCount() - 1;
    }
    while (i >= 0) {
      final Component c = comp.getComponent(i);
      boolean stop = c instanceof JComponent;
      if (!bypass) {
        if (stop) {
          disableDoubleBuffering((JComponent) c);
        }
        i--;
        stop = fallThrough;
      }
      if (stop)
        break;
    }
  }

  /**
   * Restore double buffering for the component and recursively on children.
   */
  private void restoreDoubleBuffering(final JComponent comp)
  {
    final boolean bypass = NodeRealizer.bypassChecks;
    final boolean fallThrough = NodeRealizer.fallThrough;
    if (!bypass) {
      // The marker is cleared after restoring, so a later disable pass starts from the component's
      // current state.
      if (comp.getClientProperty("NodeCellRendererPainter.WAS_DOUBLE_BUFFERED") == Boolean.TRUE) {
        comp.setDoubleBuffered(true);
        comp.putClientProperty("NodeCellRendererPainter.WAS_DOUBLE_BUFFERED", null);
      }
    }
    int i = comp.getComponentCount() - 1;
    while (i >= 0) {
      final Component c = comp.getComponent(i);
      boolean stop = c instanceof JComponent;
      if (!bypass) {
        if (stop) {
          restoreDoubleBuffering((JComponent) c);
        }
        i--;
        stop = fallThrough;
      }
      if (stop)
        break;
    }
  }

  public static boolean debugEnabled = false;
}
