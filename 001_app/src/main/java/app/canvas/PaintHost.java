package app.canvas;

import javax.swing.JComponent;

/**
 * Class that enables simple translation of UI coordinates and
 * provides proper validation.
 *
 */
class PaintHost extends JComponent
{
  /** reference to the node painter */
  private final NodeCellRendererPainter owner;
  /**
   * Zero size and a null layout keep the bounds the painter sets on the renderer component. The
   * host itself is never double buffered.
   */
  PaintHost(final NodeCellRendererPainter painter)
  {
    super();
    owner = painter;
    setSize(0, 0);
    setLayout(null); // translation only
    setVisible(true);
    setDoubleBuffered(false);
  }
  
  /**
   * Invalidation through revalidate stops at this host instead of spreading to the canvas.
   */
  public boolean isValidateRoot()
  {
    return true; // to enable simple relayout!
  }
}
