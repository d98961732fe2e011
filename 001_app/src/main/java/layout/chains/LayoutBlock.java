package layout.chains;

import app.diagram.DiagramBase;
import app.graph.ItemCursor;
import app.graph.NodeList2;
import app.graph.NodeMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A grid of rows ({@link LayoutLine}) and columns ({@link LayoutNode}) that nodes are placed in. A
 * diagram names its block under {@link #BLOCK_KEY} (the provider is asked with the diagram as key)
 * and each node's {@link LayoutCell} under {@link #CELL_KEY}.
 * <p>
 * The mode gives the block's orientation for the layouter: 0 keeps it, 2 mirrors it, 1 and 3
 * transpose it; reversed mirrors it once more (see RowLayouter).
 * </p>
 */
public class LayoutBlock {

    public static final Object BLOCK_KEY = "layout.chains.BLOCK";

    public static final Object CELL_KEY = "layout.chains.CELL";

    private final NodeList2 lines = new NodeList2();
    private final NodeList2 nodes = new NodeList2();
    private final List cells = new ArrayList();
    private byte mode;
    private boolean reversed;

    /** The block registered for the diagram, or null. */
    public static LayoutBlock getBlock(DiagramBase diagram) {
        NodeMap provider = diagram.getDataProvider(BLOCK_KEY);
        return provider == null ? null : (LayoutBlock) provider.get(diagram);
    }

    public LayoutBlock(int lineCount, int nodeCount) {
        for (int i = 0; i < lineCount; i++) {
            lines.add(new LayoutLine(i));
        }
        for (int i = 0; i < nodeCount; i++) {
            nodes.add(new LayoutNode(i));
        }
    }

    public byte getMode(DiagramBase diagram) {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public boolean isReversed(DiagramBase diagram) {
        return reversed;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    /** The columns, in order; the list is live. */
    public NodeList2 getNodes() {
        return nodes;
    }

    /** The rows, in order; the list is live. */
    public NodeList2 getLines() {
        return lines;
    }

    public LayoutNode getNode(int index) {
        return (LayoutNode) nodes.toArray()[index];
    }

    public LayoutLine getLine(int index) {
        return (LayoutLine) lines.toArray()[index];
    }

    /** Whether rows or columns were moved or removed, so that their indices are out of date. */
    public boolean isDirty() {
        int i = 0;
        for (ItemCursor ic = nodes.cursor(); ic.ok(); ic.next()) {
            if (((LayoutNode) ic.current()).index != i++) return true;
        }
        i = 0;
        for (ItemCursor ic = lines.cursor(); ic.ok(); ic.next()) {
            if (((LayoutLine) ic.current()).index != i++) return true;
        }
        return false;
    }

    /** Numbers the rows and columns by their positions. */
    public void clean(DiagramBase diagram) {
        int i = 0;
        for (ItemCursor ic = nodes.cursor(); ic.ok(); ic.next()) {
            ((LayoutNode) ic.current()).index = i++;
        }
        i = 0;
        for (ItemCursor ic = lines.cursor(); ic.ok(); ic.next()) {
            ((LayoutLine) ic.current()).index = i++;
        }
    }

    /** Whether a cell covers a row or column that is no longer in the block. */
    public boolean isInvalid() {
        Set present = present();
        for (int i = 0; i < cells.size(); i++) {
            for (Iterator it = ((LayoutCell) cells.get(i)).links.iterator(); it.hasNext();) {
                if (isStale((LayoutCell.CellLink) it.next(), present)) return true;
            }
        }
        return false;
    }

    /** Drops from the cells the rows and columns that are no longer in the block. */
    public void validate(DiagramBase diagram) {
        Set present = present();
        for (int i = 0; i < cells.size(); i++) {
            for (Iterator it = ((LayoutCell) cells.get(i)).links.iterator(); it.hasNext();) {
                if (isStale((LayoutCell.CellLink) it.next(), present)) it.remove();
            }
        }
    }

    private Set present() {
        Set present = new HashSet();
        for (Iterator it = nodes.iterator(); it.hasNext();) present.add(it.next());
        for (Iterator it = lines.iterator(); it.hasNext();) present.add(it.next());
        return present;
    }

    private static boolean isStale(LayoutCell.CellLink link, Set present) {
        return !present.contains(link.node) || !present.contains(link.line);
    }

    /** A new cell at the row and column with the given indices. */
    public LayoutCell getCell(int line, int node) {
        return createCell(getLine(line), getNode(node));
    }

    public LayoutCell createCell(LayoutLine line, LayoutNode node) {
        LayoutCell cell = new LayoutCell(false);
        cell.links.add(new LayoutCell.CellLink(node, line));
        cells.add(cell);
        return cell;
    }

    /** A fixed cell covering the pairs lines[i], nodes[i]. */
    public LayoutCell createMultiCell(NodeList2 lineList, NodeList2 nodeList) {
        LayoutCell cell = new LayoutCell(true);
        Object[] l = lineList.toArray();
        Object[] n = nodeList.toArray();
        for (int i = 0; i < l.length && i < n.length; i++) {
            cell.links.add(new LayoutCell.CellLink((LayoutNode) n[i], (LayoutLine) l[i]));
        }
        cells.add(cell);
        return cell;
    }
}
