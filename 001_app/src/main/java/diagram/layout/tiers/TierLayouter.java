// Stand-in for the library's core layouter, which the code hands graphs to but does not contain: a plain placer, not a layering engine.
package diagram.layout.tiers;

import app.diagram.ConnectionParams;
import app.diagram.DiagramBase;
import app.graph.GraphNode;
import app.graph.NodeCursor;
import app.graph.NodeMap;
import diagram.layout.grouping.CellNeighbor;
import layout.chains.ChainLayout;
import layout.chains.LayoutBlock;
import layout.chains.LayoutCell;
import layout.chains.LayoutLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Places the nodes in a grid of lanes and rows. Lanes are the {@link ChainLayout}s under
 * {@link TierKeys#CHAIN_KEY}, left to right by id; rows are the rows of the nodes' cells under
 * {@link LayoutBlock#CELL_KEY} and of the block under {@link LayoutBlock#BLOCK_KEY}, top to bottom
 * by index. Nodes without a lane or row go into an
 * extra last one. A lane is as wide as its widest node plus its borders, at least its minimum
 * width (exactly that when it is not resizable); a row is as high as the nodes stacked in its
 * cells plus its borders, at least its minimum height. The layouter writes the lanes' x and
 * width and the rows' y and height. A node that is another's parent (by the parent ids of
 * {@link CellNeighbor}) is not placed itself but made to enclose its children.
 */
public class TierLayouter implements ConnectionParams {

    /** The space between stacked nodes and around a parent's children. */
    static final double GAP = 10;

    public boolean canLayout(DiagramBase diagram) {
        return true;
    }

    public void doLayout(DiagramBase diagram) {
        NodeMap chains = diagram.getDataProvider(TierKeys.CHAIN_KEY);
        NodeMap cells = diagram.getDataProvider(LayoutBlock.CELL_KEY);
        CellNeighbor parents = CellNeighbor.hasNeighbors(diagram) ? new CellNeighbor(diagram) : null;
        Map children = new LinkedHashMap();
        for (NodeCursor nc = diagram.nodes(); nc.ok(); nc.next()) {
            GraphNode parent = parents == null ? null : parents.neighborOf(nc.node());
            if (parent != null && parent != nc.node()) {
                list(children, parent).add(nc.node());
            }
        }
        // lane -> row -> nodes
        Map grid = new HashMap();
        List lanes = new ArrayList();
        List rows = new ArrayList();
        LayoutBlock block = LayoutBlock.getBlock(diagram);
        if (block != null) {
            rows.addAll(Arrays.asList(block.getLines().toArray()));
        }
        for (NodeCursor nc = diagram.nodes(); nc.ok(); nc.next()) {
            GraphNode n = nc.node();
            if (children.containsKey(n)) continue;
            Object lane = chains == null ? null : chains.get(n);
            LayoutCell cell = cells == null ? null : (LayoutCell) cells.get(n);
            Object row = cell == null || cell.isFixed() ? null : cell.getLine();
            if (!lanes.contains(lane)) lanes.add(lane);
            if (!rows.contains(row)) rows.add(row);
            Map byRow = (Map) grid.get(lane);
            if (byRow == null) grid.put(lane, byRow = new HashMap());
            list(byRow, row).add(n);
        }
        Collections.sort(lanes, LAST_NULL);
        Collections.sort(rows, LAST_NULL);

        // first the sizes of the lanes and rows, then the places
        double[] rowHeights = new double[rows.size()];
        double[] widths = new double[lanes.size()];
        for (int i = 0; i < lanes.size(); i++) {
            ChainLayout lane = (ChainLayout) lanes.get(i);
            Map byRow = (Map) grid.get(lane);
            double content = 0;
            for (int r = 0; r < rows.size(); r++) {
                List nodes = (List) byRow.get(rows.get(r));
                double height = 0;
                for (int k = 0; nodes != null && k < nodes.size(); k++) {
                    GraphNode n = (GraphNode) nodes.get(k);
                    content = Math.max(content, diagram.getWidth(n));
                    height += (k > 0 ? GAP : 0) + diagram.getHeight(n);
                }
                rowHeights[r] = Math.max(rowHeights[r], height);
            }
            widths[i] = content;
            if (lane != null) {
                double width = lane.getLeftBorder() + content + lane.getRightBorder();
                widths[i] = lane.isResizable() ? Math.max(width, lane.getMinimumWidth()) : lane.getMinimumWidth();
            }
        }
        double y = 0;
        for (int r = 0; r < rows.size(); r++) {
            LayoutLine row = (LayoutLine) rows.get(r);
            double height = row == null ? rowHeights[r]
                : Math.max(row.getMinimumHeight(), row.getTopBorder() + rowHeights[r] + row.getBottomBorder());
            double x = 0;
            for (int i = 0; i < lanes.size(); i++) {
                ChainLayout lane = (ChainLayout) lanes.get(i);
                if (lane != null) {
                    lane.setX(x);
                    lane.setWidth(widths[i]);
                }
                double top = y + (row == null ? 0 : row.getTopBorder());
                List nodes = (List) ((Map) grid.get(lane)).get(row);
                for (int k = 0; nodes != null && k < nodes.size(); k++) {
                    GraphNode n = (GraphNode) nodes.get(k);
                    diagram.setLocation(n, x + (lane == null ? 0 : lane.getLeftBorder()), top);
                    top += diagram.getHeight(n) + GAP;
                }
                x += widths[i];
            }
            if (row != null) {
                row.setY(y);
                row.setHeight(height);
            }
            y += height;
        }
        encloseChildren(diagram, children, parents);
    }

    /** Fits each parent around its children, inner parents first. */
    private static void encloseChildren(DiagramBase diagram, Map children, CellNeighbor parents) {
        List order = new ArrayList(children.keySet());
        final Map depth = new HashMap();
        for (int i = 0; i < order.size(); i++) {
            int d = 0;
            GraphNode p = (GraphNode) order.get(i);
            while ((p = parents.neighborOf(p)) != null && d < order.size()) d++;
            depth.put(order.get(i), Integer.valueOf(d));
        }
        Collections.sort(order, new Comparator() {
            public int compare(Object a, Object b) {
                return ((Integer) depth.get(b)).compareTo((Integer) depth.get(a));
            }
        });
        for (int i = 0; i < order.size(); i++) {
            GraphNode parent = (GraphNode) order.get(i);
            double x1 = Double.MAX_VALUE, y1 = Double.MAX_VALUE;
            double x2 = -Double.MAX_VALUE, y2 = -Double.MAX_VALUE;
            for (Iterator it = ((List) children.get(parent)).iterator(); it.hasNext();) {
                GraphNode n = (GraphNode) it.next();
                x1 = Math.min(x1, diagram.getX(n));
                y1 = Math.min(y1, diagram.getY(n));
                x2 = Math.max(x2, diagram.getX(n) + diagram.getWidth(n));
                y2 = Math.max(y2, diagram.getY(n) + diagram.getHeight(n));
            }
            diagram.setSize(parent, x2 - x1 + 2 * GAP, y2 - y1 + 2 * GAP);
            diagram.setLocation(parent, x1 - GAP, y1 - GAP);
        }
    }

    private static List list(Map map, Object key) {
        List list = (List) map.get(key);
        if (list == null) map.put(key, list = new ArrayList());
        return list;
    }

    /** Lanes by id, rows by index; null last. */
    private static final Comparator LAST_NULL = new Comparator() {
        public int compare(Object a, Object b) {
            if (a == null || b == null) return a == null ? (b == null ? 0 : 1) : -1;
            if (a instanceof LayoutLine) {
                return Integer.compare(((LayoutLine) a).getIndex(), ((LayoutLine) b).getIndex());
            }
            return ((Comparable) ((ChainLayout) a).getId()).compareTo(((ChainLayout) b).getId());
        }
    };
}
