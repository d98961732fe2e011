package app.canvas;

import javax.swing.JComponent;

/**
 * A cell editor for the value of a node, shown at the node in a Canvas.
 */
public interface CellEditor extends javax.swing.CellEditor {

    JComponent getNodeCellEditorComponent(Canvas view, NodeRealizer realizer, Object value, boolean selected);
}
