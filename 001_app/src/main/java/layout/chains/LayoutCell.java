package layout.chains;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A cell of a {@link LayoutBlock}: one row and column, or, when fixed, the row-column pairs it spans.
 */
public class LayoutCell {

    /** A row-column pair a cell covers. */
    public static class CellLink {
        public LayoutNode node;
        public LayoutLine line;

        CellLink(LayoutNode node, LayoutLine line) {
            this.node = node;
            this.line = line;
        }
    }

    private final boolean fixed;
    final List links = new ArrayList();

    LayoutCell(boolean fixed) {
        this.fixed = fixed;
    }

    public boolean isFixed() {
        return fixed;
    }

    public Collection getLinks() {
        return links;
    }

    /** The column of the first link, or null. */
    public LayoutNode getNode() {
        return links.isEmpty() ? null : ((CellLink) links.get(0)).node;
    }

    /** The row of the first link, or null. */
    public LayoutLine getLine() {
        return links.isEmpty() ? null : ((CellLink) links.get(0)).line;
    }
}
