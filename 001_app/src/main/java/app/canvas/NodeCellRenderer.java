package app.canvas;

import java.awt.Component;

/**
 * Supplies the component that paints a node's cell.
 */
public interface NodeCellRenderer {

    Component getNodeCellRendererComponent(Canvas view, NodeRealizer realizer, Object value,
                                           boolean selected);
}
